package backend;

import tmyh.m.assemble.TmyhApplication;

/**
 * The app as Robolectric makes it for each test (robolectric.properties names it). Robolectric
 * resets Android, not the app's statics: they are put back as a new process has them
 * (StandIn.reset) as the test starts, and again as it ends (onTerminate, before Robolectric
 * empties the main looper), so that no answer of this test reaches the next one.
 */
public class StandInApplication extends TmyhApplication {

    @Override
    public void onCreate() {
        StandIn.reset();
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        StandIn.reset();
        super.onTerminate();
    }
}
