/*
 * View contract the settings presenter calls to redraw a single row after its status changes.
 */
package generalsetting;

import mvp.BaseView;

public interface GeneralSettingView extends BaseView {

	void notifyMenuChanged(int position);
}
