package family.manage;

import com.app.model.protocol.bean.Family;

import mvp.BaseView;

/**
 * The screens that make or change a family: create, update, join condition, management.
 */
public interface FamilyManageView extends BaseView {

    /** Created or updated: the family as it is now. */
    default void onFamilySaved(Family family) {
    }

    default void onFamilyDismissed() {
    }

    default void onJoinConditionSaved(int condition) {
    }
}
