/*
 * Checks that each public no-argument method of AppRouter whose name starts with "open" starts an
 * activity that can be built and that shows content, using the backend that StandIn starts once
 * for the class. The test first signs up a user and builds MainActivity. For each matching method
 * it clears the application's record of started activities, invokes the method by reflection, and
 * builds the activity named by the recorded intent, passing that intent. The screen passes when
 * android.R.id.content has a child. Each failure is collected with its method name instead of
 * stopping the loop, and one assertion at the end reports them all.
 */
package app.router;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.torvedor.meet.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.StandIn;
import tmyh.m.assemble.activity.TmyhPerfectInformationActivity;
import tmyh.m.perfectinformation.TmyhPerfectInformationWidgetTest;
import routing.BaseRouter;

/**
 * From the running program (signed in, main screen in front), every screen AppRouter opens with
 * no arguments starts and shows its own layout.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterTargetsTest {

    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // start() sets the backend URL system property, so it has to run here, before Robolectric
        // creates the Application for the test.
        backend = StandIn.start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        StandIn.stop(backend);
    }

    @Test
    public void everyScreenTheRouterOpensShowsItsLayout() throws Exception {
        StandIn.signUp(backend, "13922220001", "targets");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The cast is what lets the reflected AppRouter methods be invoked on the singleton; any
        // other router type throws ClassCastException here.
        AppRouter router = (AppRouter) BaseRouter.getInstance();
        List<String> broken = new ArrayList<>();
        int opened = 0;
        // getDeclaredMethods returns only the methods AppRouter declares itself, not inherited
        // ones, and in no fixed order.
        for (Method method : AppRouter.class.getDeclaredMethods()) {
            if (!method.getName().startsWith("open") || method.getParameterCount() > 0
                    || !Modifier.isPublic(method.getModifiers())) {
                continue;
            }
            // This is cleared before each call, so the intent read below is the one this method
            // started and not one left by MainActivity or the previous method.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            try {
                method.invoke(router);
                Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // A method that starts nothing, or starts an intent with no explicit component, is
                // skipped and counts as neither opened nor broken.
                if (intent == null || intent.getComponent() == null) {
                    continue;
                }
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                // setup() runs create, start and resume and makes the window visible, so the
                // layout is inflated before content is checked.
                Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                ViewGroup content = screen.findViewById(android.R.id.content);
                if (content.getChildCount() == 0) {
                    broken.add(method.getName() + ": no layout");
                }
                opened++;
                // This screen is passed to the TmyhPerfectInformationWidgetTest.stopTimer helper
                // before it is finished.
                if (screen instanceof TmyhPerfectInformationActivity) {
                    TmyhPerfectInformationWidgetTest.stopTimer((TmyhPerfectInformationActivity) screen);
                }
                screen.finish();
            } catch (Throwable e) {
                // Method.invoke wraps whatever the router throws in an InvocationTargetException,
                // so when an error has a cause, the cause is what gets reported.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                broken.add(method.getName() + ": " + cause);
            }
        }
        main.destroy();
        // The message is the broken list joined by newlines. Each line reads as the method name, a
        // colon and the reason, so one failure shows every broken screen.
        assertEquals(String.join("\n", broken), 0, broken.size());
        System.out.println("router targets opened: " + opened);
    }
}
