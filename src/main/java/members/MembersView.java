package members;

import mvp.BaseView;

/**
 * The group members screen, as its pages tell it that their selection changed.
 */
public interface MembersView extends BaseView {

    /** The page's selection is no longer the whole page. */
    void clearSelection();

    /** The selected count changed. */
    void updateGiftTitle();
}
