package tmyh.m.quickreply;

import mvp.BaseView;

/**
 * The quick voice replies screen as its presenter drives it.
 */
public interface QuickReplyView extends BaseView {

    void onQuickRepliesChanged(boolean isEmpty);

    /** A new reply was saved: the text box is cleared. */
    void onQuickReplySaved();
}
