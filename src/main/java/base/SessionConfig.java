package base;

/**
 * What the signed-in session gives a call: the RTC engine's app id from the app's configuration.
 */
public class SessionConfig {

    public final String agoraId;

    public SessionConfig(String agoraId) {
        this.agoraId = agoraId;
    }
}
