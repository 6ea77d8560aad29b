/*
 * Acts as the FeedBackView for a FeedBackPresenter it creates on first request. After creation it
 * asks for the kinds and fills the radio group with one button per kind. On submit it passes the
 * checked button's label and the trimmed texts to the presenter, and it closes the screen once the
 * send succeeds.
 */
package tmyh.m.feedback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.app.activity.BaseWidget;
import com.app.presenter.Presenter;

import java.util.List;

import listener.NormalClickListener;
import tmyh.m.assemble.R;

/**
 * Feedback: pick a kind, write what happened, optionally leave a contact, send.
 */
public class TmyhFeedBackWidget extends BaseWidget implements FeedBackView {

    private FeedBackPresenter presenter;
    private RadioGroup typeGroup;
    private EditText contentInput, contactInput;

    public TmyhFeedBackWidget(Context context) {
        super(context);
    }

    public TmyhFeedBackWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhFeedBackWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Presenter getPresenter() {
        // Created once and reused, so every caller gets the same presenter bound to this widget.
        if (presenter == null) {
            presenter = new FeedBackPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_feedback_tmyh);
        typeGroup = findViewById(R.id.rg_feedback_type);
        contentInput = findViewById(R.id.et_feedback_content);
        contactInput = (EditText) findViewById(R.id.et_feedback_contact);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_submit, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                // With no button checked the group reports -1, which no view has, so null goes to
                // the presenter and it answers with the pick-a-kind toast; trimming makes text of
                // only spaces count as empty.
                RadioButton checked = findViewById(typeGroup.getCheckedRadioButtonId());
                presenter.submit(checked == null ? null : checked.getText().toString(),
                        contentInput.getText().toString().trim(), contactInput.getText().toString().trim());
            }
        });
    }

    @Override
    protected void onAfterCreate() {
        presenter.loadTypes();
    }

    @Override
    public void showTypes(List<String> types) {
        // Cleared first, so a second load replaces the kinds rather than adding to them.
        typeGroup.removeAllViews();
        for (String type : types) {
            RadioButton button = (RadioButton) inflate(getContext(), R.layout.item_feedback_type, null);
            // Each button needs its own id for the group to track which one is checked.
            button.setId(View.generateViewId());
            button.setText(type);
            typeGroup.addView(button);
        }
    }

    @Override
    public void onFeedBackSuccess() {
        showToast(R.string.feedback_success);
        finish();
    }
}
