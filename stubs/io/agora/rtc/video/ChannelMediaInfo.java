// Part of the stand-in for the RTC engine (see agora.AgoraManager): one channel of a media relay.
package io.agora.rtc.video;

public class ChannelMediaInfo {
    public final String channelName;
    public final String token;
    public final int uid;

    public ChannelMediaInfo(String channelName, String token, int uid) {
        this.channelName = channelName;
        this.token = token;
        this.uid = uid;
    }
}
