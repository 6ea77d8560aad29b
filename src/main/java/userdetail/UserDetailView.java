/*
 * View contract for the user detail screen; it declares nothing beyond BaseView.
 */
package userdetail;

import mvp.BaseView;

public interface UserDetailView extends BaseView {
}
