// Part of the stand-in for the RTC engine (see AgoraManager): what the engine reports to the
// screen using it.
package agora;

/**
 * The engine's reports: status 1 joining, 2 joined (uid: this user), 3 a remote user joined,
 * 4 a remote user went offline, -1 an error (reason tells it).
 */
public interface AgoraListener {

    void agoraStatus(int status, int uid, String reason);
}
