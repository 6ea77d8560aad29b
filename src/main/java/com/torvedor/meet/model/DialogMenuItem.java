package com.torvedor.meet.model;

/**
 * One row of a MenuDialog: its title, the key its listener is told and an icon (-1 for none).
 */
public class DialogMenuItem {

    private final String title;
    private final String key;
    private final int iconRes;

    public DialogMenuItem(String title, String key, int iconRes) {
        this.title = title;
        this.key = key;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public int getIconRes() {
        return iconRes;
    }
}
