package preview;

import mvp.BaseView;

/**
 * The picture preview as its presenter drives it.
 */
public interface PicturePreviewView extends BaseView {

    /** The post's like state changed; likeNum is its new count. */
    void onLikeChanged(boolean like, String likeNum);
}
