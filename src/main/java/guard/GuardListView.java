package guard;

import mvp.BaseView;

/**
 * A guard list as its presenter drives it.
 */
public interface GuardListView extends BaseView {

    void onGuardsChanged(boolean isEmpty);
}
