package popup;

/** Answer of a popup: confirm (returns whether it was handled) or cancel, with the popup's value. */
public interface PopupCallback {
    boolean onConfirm(Object value);

    void onCancel(Object value);
}
