package tmyh.m.subinfo.tag;

import java.util.List;

import mvp.BaseView;

/** The tag editor as TagPresenter sees it. */
public interface TagView extends BaseView {

    /** The tags one may choose from came. */
    void showTags(List<String> tags);
}
