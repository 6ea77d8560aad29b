package tmyh.m.assemble.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.activity.CoreActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Test helper of the log-in, profile editing and "me" screens: starts a screen as the router
 * does, types, taps (past the double-tap guard) and reads what a view shows.
 */
public final class MeUi {

    private MeUi() {
    }

    /** The activity by its intent, with the router's parameter (a String or an object) if any. */
    public static <T extends Activity> T open(Class<T> cls, Object param) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (param instanceof String) {
            CoreActivity.putParamStr(intent, (String) param);
        } else if (param != null) {
            CoreActivity.putParam(intent, param);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
