/*
 * Scenes a voice message is sent from, each with a string code; GROUP's code differs from its
 * name.
 */
package app.sendvoice;

public enum VoiceScene {
    GROUP("GROUP_WIDGET"),
    NORMAL_CHAT("NORMAL_CHAT"),
    FAMILY("FAMILY"),
    SERVICE("SERVICE");

    public final String code;

    VoiceScene(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
