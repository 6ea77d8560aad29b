/*
 * View callback that NortaNexPresenter uses to report list changes.
 */
package app.nortanex;

import mvp.BaseView;

public interface NortaNexListener extends BaseView {

    void onDataUpdated(boolean isEmpty, int pos);
}
