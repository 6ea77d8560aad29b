package menu;

/**
 * One entry of a menu sheet (ActionMenuDialog and the category dialogs): its title, the action
 * type the listener checks, a text colour (-1 for the sheet's own), an icon (0 for none), a tip
 * shown beside the title (a price, a hint) and any object the entry carries.
 */
public class CategoryItem {

    private String title;
    private String type;
    private int textColor = -1;
    private int iconRes;
    private Object data;
    private String tip;

    public CategoryItem(String title) {
        this.title = title;
    }

    public CategoryItem(String title, int textColor) {
        this.title = title;
        this.textColor = textColor;
    }

    public CategoryItem(String title, int textColor, int iconRes) {
        this.title = title;
        this.textColor = textColor;
        this.iconRes = iconRes;
    }

    public CategoryItem(String title, int textColor, String tip) {
        this(title, textColor);
        this.tip = tip;
    }

    public CategoryItem(String title, String type, int textColor) {
        this.title = title;
        this.type = type;
        this.textColor = textColor;
    }

    public CategoryItem(String title, String type, int textColor, Object data) {
        this(title, type, textColor);
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getIconRes() {
        return iconRes;
    }

    public Object getData() {
        return data;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
