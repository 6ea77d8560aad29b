/*
 * View contract for the family list screen: the presenter reports whether its accumulated list is
 * empty.
 */
package app.family2;

import mvp.BaseView;

public interface FamilyListView extends BaseView {
    void showEmptyState(boolean isEmptyState);
}
