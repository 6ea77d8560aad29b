/*
 * Callbacks the report presenter uses for success, submit-button state, photo taps and removal of
 * a photo at a position.
 */
package report2;

import mvp.BaseView;

public interface ReportView extends BaseView {

	/**
	 * 举报成功
	 */
	void onReportSuccess();

	void setSubmitEnabled(boolean enabled);

	/**
	 * 添加照片
	 */
	void onPhotoClick(int position);

	void delete(int position);
}
