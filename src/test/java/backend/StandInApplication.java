package backend;

import tmyh.m.assemble.TmyhApplication;

/**
 * The app as Robolectric makes it for each test (robolectric.properties names it): Robolectric
 * resets Android, not the app's statics, so first these are put back as a new process has them
 * (StandIn.reset), then the app starts as it does.
 */
public class StandInApplication extends TmyhApplication {

    @Override
    public void onCreate() {
        StandIn.reset();
        super.onCreate();
    }
}
