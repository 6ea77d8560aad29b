package roomwidget;

/**
 * The default members of RoomWidgetView, for screens that keep nothing to show again.
 */
public final class RoomWidgetViewDefaults {
    private RoomWidgetViewDefaults() {
    }

    /** Nothing to show again: the room's views follow the presenter as they are. */
    public static void refreshState(RoomWidgetView view) {
    }
}
