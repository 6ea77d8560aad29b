package panel;

/**
 * The chat input's more-panel entries (extension.AlbumPagerAdapter) and who hears their taps.
 */
public final class PanelActions {

    private PanelActions() {
    }

    /** A more-panel entry was tapped: its key ("image", "camera", "video_call", ...). */
    public interface PanelActionListener {
        default void onAction(String id) {
        }

        default void onExtensionClick(String extension) {
            onAction(extension);
        }
    }
}
