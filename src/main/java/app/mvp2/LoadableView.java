/*
 * Marker view type for ViewPresenter; it adds nothing to BaseView.
 */
package app.mvp2;

import mvp.BaseView;

public interface LoadableView extends BaseView {
}
