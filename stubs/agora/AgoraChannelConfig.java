// Part of the stand-in for the RTC engine (see AgoraManager): the channel to join.
package agora;

public class AgoraChannelConfig {

    public String channelNo;
    public String token;
    public int userId;
}
