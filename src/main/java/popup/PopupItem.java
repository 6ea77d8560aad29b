package popup;

/**
 * One entry of a MenuPopup: the text shown and the action it stands for.
 */
public class PopupItem {

    private final String title;
    private final String action;

    public PopupItem(String title, String action) {
        this.title = title;
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public String getAction() {
        return action;
    }
}
