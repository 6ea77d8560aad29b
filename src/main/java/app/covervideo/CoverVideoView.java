/*
 * Callbacks the cover-video presenter uses for the tip, the examples, the upload result and
 * example clicks.
 */
package app.covervideo;

import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.TipPopup;

import mvp.BaseView;

public interface CoverVideoView extends BaseView {
	void showCoverTip(TipPopup popupObj);

	void showExamples(UserOptionP response);

	void onCoverUploaded();

	void onExampleClick(int position);
}
