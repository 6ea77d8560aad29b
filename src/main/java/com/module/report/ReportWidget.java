/*
 * Report form in which the user picks a reason, writes an explanation, fills the phone field and
 * sets the pull-black switch; the values are passed to the presenter, which submits them.
 * onCreateContent loads the layout and binds views, several of them fields inherited from the base
 * widget. addViewAction then attaches the listeners. showReportSuccess shows a dialog whose
 * confirm button calls setResult on the hosting activity.
 */
package com.module.report;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.dialog.SuccessDialog;
import listener.ConfirmListener;
import com.base.report.ReportBaseWidget;
import com.kyleduo.switchbutton.SwitchButton;

class ReportWidget extends ReportBaseWidget {

    private TextView mobileText;
    private EditText explainPhoneInput;

    /**
     * 举报原因监听
     */
    private RadioGroup.OnCheckedChangeListener reasonCheckedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The hint is reset first so the must-fill wording set for the other reason does not
            // stay after a different reason is picked.
            explainText.setText(R.string.report_explain);
            if (checkedId == R.id.rb_dissemination_pornography_violence) {
                // Each reason maps to a string code: pornography/violence 4, advertisement 1,
                // cheat 2, other 3. An id that matches none leaves the previously set type
                // unchanged.
                presenter.setReportType("4");
            } else if(checkedId == R.id.rb_advertisement) {
                presenter.setReportType("1");
            }else if (checkedId == R.id.rb_cheat) {
                presenter.setReportType("2");
            } else if (checkedId == R.id.rb_other_report_type) {
                presenter.setReportType("3");
                // Only the other reason switches the hint to the must-fill text.
                explainText.setText(R.string.report_explain_must_fill);
            }
        }
    };

    /**
     * 举报点击监听
     */
    protected View.OnClickListener reportClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_report) {
                // Both inputs are trimmed, so whitespace-only text becomes an empty string.
                String explain = explainInput.getText().toString().trim();
                String explain_phone = explainPhoneInput.getText().toString().trim();
                // The phone field's text goes to setExplain, while the main explanation is passed
                // to submitReport.
                presenter.setExplain(explain_phone);
                // The switch state is sent as 1 when on and 0 when off.
                presenter.submitReport(explain, pullBlackSwitch.isChecked() ? 1 : 0);
            }
        }
    };

    public ReportWidget(Context context) {
        super(context);
    }

    public ReportWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.report_widget);
        mobileText = findViewById(R.id.tv_report_mobile);
        explainPhoneInput = findViewById(R.id.et_explain_phone);
        reasonGroup = (RadioGroup) findViewById(R.id.rg_report_reason);
        explainInput = (EditText) findViewById(R.id.et_explain);
        imageNumberText = (TextView) findViewById(R.id.tv_report_image_number);
        pullBlackSwitch = (SwitchButton) findViewById(R.id.sb_meanwhile_pull_black);
        // The switch starts on without firing a change event.
        pullBlackSwitch.setCheckedNoEvent(true);
        explainText = (TextView) findViewById(R.id.tv_report_explain);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Appends a red required marker as an HTML font tag; Html.fromHtml turns it into styled
        // text.
        String textDes = getString(R.string.report_info_image) + "(<font color=\"#FF3355\">* 必填</font>)";
        mobileText.setText(Html.fromHtml(textDes));
    }

    @Override
    protected void addViewAction() {
        findViewById(R.id.tv_report).setOnClickListener(reportClickListener);
        // Guards against a layout in which the reason group was not found.
        if (reasonGroup != null) {
            reasonGroup.setOnCheckedChangeListener(reasonCheckedListener);
        }
    }

    @Override
    public void showReportSuccess(String message) {
        // The title comes from report_success and the message from the caller's argument.
        SuccessDialog successDialog = new SuccessDialog(getActivity(), getString(R.string.report_success));
        successDialog.setMessage(message);
        successDialog.setButtonText(R.string.got_it);
        successDialog.show();
        // The listener is attached after show(); confirming calls setResult on the hosting
        // activity.
        successDialog.setConfirmListener(new ConfirmListener() {
            @Override
            public void confirm(Dialog dialog) {
                mActivity.setResult();
            }
        });
    }

}
