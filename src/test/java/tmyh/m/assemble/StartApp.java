package tmyh.m.assemble;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.app.model.protocol.bean.User;
import com.torvedor.meet.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import api.AppFacade;

import backend.Backend;
import backend.StandIn;

/**
 * The start command (README): starts the backend stand-in, signs users up (profiles completed),
 * runs the launcher and writes what the main screen shows to start.png in the build. Run it with
 * `mvn -q test -Dtest=StartApp`; plain `mvn test` leaves it out (it needs native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    /** Signs a user up and completes his profile (sex, birthday) as the app asks a new account to. */
    private static void newUser(String phone, String nickname, int sex, String birthday) throws Exception {
        StandIn.signUp(backend, phone, nickname);
        AtomicReference<User> completed = new AtomicReference<>();
        AppFacade.getRoomService().completeUserInfo(nickname, "", String.valueOf(sex), birthday, StandIn.into(completed));
        StandIn.await(completed);
    }

    @Test
    public void start() throws Exception {
        {
            // two other users for the lists to show, then the one who uses the app
            newUser("13800000001", "小明", 1, "1998-05-01");
            newUser("13800000002", "小红", 0, "2000-03-12");
            newUser("13800000000", "start", 1, "1995-08-20");
            Activity main = Robolectric.buildActivity(MainActivity.class,
                    RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("tmyh.m.assemble"))
                    .setup().get();
            StandIn.waitUntil(() -> false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View root = main.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File(System.getProperty("start.png", "target/start.png"));
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("main screen written to " + out.getAbsolutePath());
        }
    }
}
