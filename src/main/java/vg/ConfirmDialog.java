package vg;

/** Why an ad could not load or show: the ad SDK's code and message. */
public class ConfirmDialog {

    private final int code;
    private final String message;

    public ConfirmDialog(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }
}
