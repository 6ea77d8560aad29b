/*
 * Speed-dating view callbacks: load and start results, popups for tips, limits and general errors,
 * and popup confirm or cancel data forwarded by the presenter.
 */
package telrinex;

import com.app.model.protocol.bean.SpeedDating;
import com.app.model.protocol.bean.TipPopup;

import mvp.BaseView;

public interface TelriNexView extends BaseView {

	void onTelriNexSuccess(SpeedDating dating);

	void onStartResult(SpeedDating dating);

	void onDatingLoaded(SpeedDating dating);

	void onMatchResult(Object data);

	void onDataChanged(Object data);

	void showTipPopup(TipPopup tipPopup);

	void showLimitPopup(TipPopup tipPopup);

	void showGeneralError(SpeedDating object);
}
