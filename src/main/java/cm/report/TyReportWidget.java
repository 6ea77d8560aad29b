/*
 * Builds a report form whose reason choices, photo list and form state live in ReportPresenter.
 * onCreateContent adds one radio button per report type and lays out the photos in a four-column
 * grid. Photos come from the picture picker and are appended to the presenter's list. Submit stays
 * disabled until that list has a photo, and then sends the trimmed text with the block flag as 1
 * or 0. A successful report shows a toast and sets the activity's result.
 */
package cm.report;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.form.UserForm;
import com.app.presenter.Presenter;
import com.app.util.PictureSelectUtil;
import com.kyleduo.switchbutton.SwitchButton;

import listener.NormalClickListener;
import report2.ReportImageAdapter;
import report2.ReportPresenter;
import report2.ReportType;
import report2.ReportView;
import tmyh.m.assemble.R;

/**
 * Reporting a user (or a family): a reason, a description, evidence photos (at least one) and
 * whether to block him too. The screen is opened with a UserForm and closes with RESULT_OK once
 * the report is taken.
 */
public class TyReportWidget extends BaseWidget implements ReportView {

    private ReportPresenter presenter;
    private ReportImageAdapter imageAdapter;
    private EditText contentInput;
    private SwitchButton blackSwitch;

    public TyReportWidget(Context context) {
        super(context);
    }

    public TyReportWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TyReportWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new ReportPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_report_tmyh);
        contentInput = findViewById(R.id.et_report_content);
        blackSwitch = findViewById(R.id.sb_report_black);
        RadioGroup reasonGroup = findViewById(R.id.rg_report_reason);
        for (int i = 0; i < presenter.getReportTypes().size(); i++) {
            ReportType type = presenter.getReportTypes().get(i);
            RadioButton button = (RadioButton) inflate(getContext(), R.layout.item_feedback_type, null);
            // Generated ids keep the added buttons distinct, which the RadioGroup needs in order
            // to track the checked one.
            button.setId(View.generateViewId());
            // The index tag, not the generated id, is what maps a checked button back to its
            // report type.
            button.setTag(i);
            button.setText(type.getName());
            reasonGroup.addView(button);
        }
        reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked view's tag is the loop index, so checking the third button selects
                // type 2.
                presenter.selectReportType((Integer) group.findViewById(checkedId).getTag());
            }
        });
        RecyclerView imageList = findViewById(R.id.rv_report_image);
        imageList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        imageAdapter = new ReportImageAdapter(getContext(), presenter);
        imageList.setAdapter(imageAdapter);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_report_submit, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                presenter.uploadAndReport(contentInput.getText().toString().trim(), blackSwitch.isChecked() ? 1 : 0);
            }
        });
    }

    @Override
    protected void onAfterCreate() {
        presenter.setForm((UserForm) getParam());
        // Submit starts disabled because no photo has been picked yet; onActivityResult is where
        // it gets enabled.
        setSubmitEnabled(false);
    }

    @Override
    public void onPhotoClick(int position) {
        // The position one past the last photo is the add tile. With 2 photos, position 2 opens
        // the picker for maxCount minus 2 more images, and positions 0 and 1 preview those photos.
        if (position == presenter.getPhotos().size()) {
            PictureSelectUtil.selectImage(presenter.getMaxCount() - presenter.getPhotos().size(), true, false);
        } else {
            PictureSelectUtil.preview(position, presenter.getPhotos());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker's request is handled; the picked images go straight into the presenter's
        // list, which onPhotoClick and the submit check read.
        if (requestCode == PictureSelectUtil.REQUEST_PICK) {
            presenter.getPhotos().addAll(PictureSelectUtil.getSelectResult(data));
            imageAdapter.notifyDataSetChanged();
            setSubmitEnabled(!presenter.getPhotos().isEmpty());
        }
    }

    @Override
    public void delete(int position) {
        // Only redraws the grid; the photo list itself is not changed here.
        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        findViewById(R.id.tv_report_submit).setEnabled(enabled);
    }

    @Override
    public void onReportSuccess() {
        showToast(R.string.report_success);
        mActivity.setResult();
    }
}
