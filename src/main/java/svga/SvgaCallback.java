package svga;

/** Events of an SVGA animation; every one has an empty default. */
public interface SvgaCallback {
    default void onStart() {
    }

    default void onPause() {
    }

    /** The last loop has ended. */
    default void onFinished() {
    }

    default void onRepeat() {
    }

    /** Called for each frame with the share of the loop played (0..1). */
    default void onStep(int frame, double percentage) {
    }

    /** As onStep, with the share in percent first. */
    default void onProgress(int percentage, double frame) {
    }

    default void onEnd() {
    }

    /** The finished animation has been cleared from its view. */
    default void onRemove() {
    }
}
