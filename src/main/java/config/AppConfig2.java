package config;

/**
 * Switches of the log-in screens. Quick log-in (one tap with the carrier's number) needs a
 * carrier service this build has not: it stays off.
 */
public class AppConfig2 {

    private static final AppConfig2 instance = new AppConfig2();

    public boolean quickLoginEnabled;

    public static AppConfig2 getInstance() {
        return instance;
    }
}
