package g2;

/** Whether a progress bar's width (dp) is too small to draw. */
public final class ProgressChecker {

    private ProgressChecker() {
    }

    public static boolean isTooSmall(int widthDp) {
        return widthDp < 1;
    }
}
