package dynamicnotify;

import mvp.BaseView;

/**
 * The post notifications screen (TyDynamicNotifyWidget) as DynamicNotifyPresenter drives it.
 */
public interface DynamicNotifyView extends BaseView {

    /** A page arrived; empty when there is nothing to show. */
    void onDataChanged(boolean empty);

    /** A reply to the chosen notification is to be written. */
    void onReplyTo();

    /** The reply went; the input closes. */
    void onHideInput();

    void onPlayAccost(boolean state, int position);
}
