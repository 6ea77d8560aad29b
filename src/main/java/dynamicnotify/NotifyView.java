package dynamicnotify;

import mvp.BaseView;

/**
 * The audit post notifications screen as NotifyPresenter drives it.
 */
public interface NotifyView extends BaseView {

    void onDataLoaded(boolean isEmpty);

    void showInput();

    void hideInput();

    void playAccostAnimation(boolean isPraise, int position);
}
