/*
 * View callback reporting a result flag and item position for watch, follow and visibility
 * changes.
 */
package app.dynamic;

import mvp.BaseView;

public interface DynamicActionCallback extends BaseView {

    void onWatchChanged(boolean result, int position);

    void onFollowChanged(boolean result, int position);

    void onVisibilityChanged(boolean result, int position);
}
