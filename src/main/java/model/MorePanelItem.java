package model;

/**
 * An entry of the chat input's more-panel: its type (the action), icon and label.
 */
public class MorePanelItem {

    private final String type;
    private final int iconRes;
    private final int titleRes;

    public MorePanelItem(String type, int iconRes, int titleRes) {
        this.type = type;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public String getType() {
        return type;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
