/*
 * Reuses the notification presenter's loading, replying and greeting. It renames the entry points
 * and overrides the hooks and getView, so every outcome reaches a NotifyView instead.
 */
package dynamicnotify;

import com.app.model.protocol.bean.DynamicComment;

import mvp.BaseView;

/**
 * The audit post notifications: those of the post notifications screen, under the names the
 * audit screen calls, told to its view.
 */
public class NotifyPresenter extends DynamicNotifyPresenter {

    private final NotifyView view;

    public NotifyPresenter(NotifyView view) {
        // The base class's own view stays null; within that class it is read only by getView and
        // the four hooks, all of which are overridden below.
        super(null);
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void refresh() {
        loadFirstPage();
    }

    public void loadMore() {
        loadNextPage();
    }

    public DynamicComment getReplyTarget() {
        return getReplyUser();
    }

    public void reply(String content) {
        sendReply(content);
    }

    @Override
    protected void onLoaded() {
        view.onDataLoaded(getNotifies().isEmpty());
    }

    @Override
    protected void onReplyTo() {
        view.showInput();
    }

    @Override
    protected void onReplied() {
        view.hideInput();
    }

    @Override
    protected void onAccosted(int position) {
        view.playAccostAnimation(true, position);
    }
}
