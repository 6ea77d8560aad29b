/*
 * Contract for the wish dialog; the presenter calls showWishDialog after a successful load.
 */
package wish;

import mvp.BaseView;

public interface WishView extends BaseView {
    final class ViewHelper {
        public static void attachView(WishView wishView) {
        }
    }

    void showWishDialog();
}
