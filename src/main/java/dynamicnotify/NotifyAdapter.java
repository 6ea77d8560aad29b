package dynamicnotify;

import android.content.Context;

/**
 * The rows of the audit post notifications.
 */
public class NotifyAdapter extends DynamicNotifyAdapter {

    public NotifyAdapter(Context context, NotifyPresenter presenter) {
        super(context, presenter);
    }
}
