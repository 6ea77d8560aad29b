package g2;

/**
 * Progress bars drawn by width: tells when a bar's width (in dp) is too small to draw, so the
 * caller shows a minimal bar instead.
 */
public final class ProgressChecker {

    private ProgressChecker() {
    }

    public static boolean isTooSmall(int widthDp) {
        return widthDp < 1;
    }
}
