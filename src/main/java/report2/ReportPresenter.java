/*
 * Collects a report and submits it. A report holds one reason chosen from a fixed list, up to a
 * capped number of photos, and the reported target taken from a UserForm. uploadAndReport uploads
 * each photo on a background thread, joins the returned URLs with commas, then calls submitReport.
 * submitReport merges the form's extra fields with the report fields and posts them. setForm must
 * be called before submitting, because submitReport reads the form's source and ids. Deleting a
 * photo updates both the submit button state and the grid.
 */
package report2;

import android.text.TextUtils;

import api.AppFacade;
import api.MainApi;

import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.util.MLog;
import com.luck.picture.lib.entity.LocalMedia;
import com.dordabex.report.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mediatype.MediaTypes;
import mvp.BaseView;
import base.BasePresenter;

public class ReportPresenter extends BasePresenter {

	private ReportView view;
	private MainApi model;
	private List<LocalMedia> photos;
	/**
	 * The photo cap the adapter uses for its cell count. It starts at 4 and delete can raise it to
	 * 6.
	 */
	private int maxCount = 4;
	private List<ReportType> reportTypes;
	private UserForm userForm;
	private String reportMobile = "";

	public ReportPresenter(ReportView view) {
		this.view = view;
		photos = new ArrayList<>();
		reportTypes = new ArrayList<>();
		// Each reason carries the code that is sent as complain_type, and none starts out
		// selected.
		reportTypes.add(new ReportType("传播色情，暴力，反动等不良信息", false, "4"));
		reportTypes.add(new ReportType("广告", false, "1"));
		reportTypes.add(new ReportType("欺诈", false, "2"));
		reportTypes.add(new ReportType("未成年", false, "5"));
		reportTypes.add(new ReportType("其他", false, "3"));
		model = AppFacade.getRoomService();
	}

	/**
	 * There is no bounds check here; the adapter only asks for positions below photos.size().
	 */
	public LocalMedia getPhoto(int postion) {
		return photos.get(postion);
	}

	public List<LocalMedia> getPhotos() {
		return photos;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public List<ReportType> getReportTypes() {
		return reportTypes;
	}

	/**
	 * Returns the first selected reason, or null when none is selected. selectReportType keeps at
	 * most one selected.
	 */
	public ReportType getSelectedType() {
		for (int i = 0; i < reportTypes.size(); i++) {
			ReportType reportType = reportTypes.get(i);
			if (reportType.isSelected()) {
				return reportType;
			}
		}
		return null;
	}

	public void handlePhotoClick(int position) {
		view.onPhotoClick(position);
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	/**
	 * All flags are cleared first so that only one reason ends up selected. An out-of-range
	 * position throws after the clear, which leaves none selected.
	 */
	public void selectReportType(int position) {
		for (ReportType type : reportTypes) {
			type.setSelected(false);
		}
		reportTypes.get(position).setSelected(true);
	}

	public void setForm(UserForm object) {
		userForm = object;
	}

	public void uploadAndReport(final String content, final int black) {
		// Runs before the progress indicator appears, so a missing reason never starts an upload.
		if (getSelectedType() == null || TextUtils.isEmpty(getSelectedType().getType())) {
			view.showToast(R.string.please_select_report_reason);
			return;
		}
		view.showProgress(R.string.loading, false, true);
		// Uploads run off the calling thread. submitReport, and the view calls in this block, are
		// issued from this thread as well.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String ossURLs = "";
				for (int i = 0; i < photos.size(); i++) {
					LocalMedia media = photos.get(i);
					String ossUrl = AppFacade.getRelationService().uploadFile(media.getPath(), "complain");
					// A failed upload is logged and skipped while the rest continue. For example,
					// three photos with the second failing give "urlA,urlC".
					if (TextUtils.isEmpty(ossUrl)) {
						MLog.i("ansen", "阿里云上传失败");
					} else {
						if (!TextUtils.isEmpty(ossURLs)) {
							ossURLs += ",";
						}
						ossURLs += ossUrl;
					}
				}
				// An empty result, including the case of no photos at all, shows the failure
				// toast. There is no return here, so submitReport still runs with an empty
				// file_oss_url.
				if (TextUtils.isEmpty(ossURLs)) {
					view.hideProgress();
					view.showToast(R.string.upload_fail);
				}
				submitReport(content, black, ossURLs);
			}
		});
		thread.start();
	}

	public void submitReport(String content, int black, String ossURLs) {
		String userId = "";
		String familyId = "";
		// A family report sends the family id with an empty user_id. Any other source sends the
		// user id with an empty family_id.
		if (TextUtils.equals(userForm.getFrom(), "report_family")) {
			familyId = userForm.getFamily_id();
		} else {
			userId = String.valueOf(userForm.getUserid());
		}

		String complain_type = getSelectedType().getType();
		HashMap<String, String> params = new HashMap<>();
		// The form's extras go in first, so the fixed report fields written after them override
		// any key with the same name.
		if (userForm.getForm() != null && !userForm.getForm().isEmpty()) {
			for (Map.Entry<String, String> entry : userForm.getForm().entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				params.put(key, value);
			}
		}
		params.put("user_id", String.valueOf(userId));
		params.put("family_id", String.valueOf(familyId));
		params.put("content", content);
		params.put("complain_type", complain_type);
		params.put("black", String.valueOf(black));
		params.put("file_oss_url", ossURLs);
		params.put("report_mobile", reportMobile);

		model.submitReport(params, new RequestDataCallback<BaseProtocol>() {
			@Override
			public void dataCallback(BaseProtocol object) {
				// requestDataFinish runs on every reply, including null. Any accepted reply toasts
				// the server's message, and onReportSuccess fires only when that reply reports no
				// error.
				view.requestDataFinish();
				if (checkCallbackData(object, true)) {
					view.showToast(object.getError_reason());
					if (object.isErrorNone()) {
						view.onReportSuccess();
					}
				} else if (object == null) {
					view.showToast(R.string.access_server_fail);
				}
			}
		});
	}

	public void delete(int position) {
		// Deleting a photo whose mime type MediaTypes.isSpecial accepts raises the cap to 6.
		if (MediaTypes.isSpecial(getPhoto(position).getMimeType())) {
			maxCount = 6;
		}
		// The photo is removed before the view is told, so the grid sees the new count. Submit
		// stays enabled only while photos remain.
		photos.remove(position);
		view.setSubmitEnabled(!photos.isEmpty());
		view.delete(position);
	}

	@Override
	public BaseView getView() {
		return view;
	}
}
