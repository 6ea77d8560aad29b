package extension;

/**
 * One entry of the chat input's more-panel: the action key it stands for, its icon and its label.
 */
public class AlbumPagerAdapter {

    private final String key;
    private final int iconRes;
    private final int labelRes;

    public AlbumPagerAdapter(String key, int iconRes, int labelRes) {
        this.key = key;
        this.iconRes = iconRes;
        this.labelRes = labelRes;
    }

    public String getKey() {
        return key;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getLabelRes() {
        return labelRes;
    }
}
