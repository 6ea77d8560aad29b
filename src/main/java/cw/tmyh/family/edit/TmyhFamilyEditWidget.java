/*
 * Serves three jobs on one layout, chosen in onAfterCreate by the parameter. With no Family it
 * creates a family from the name and announcement fields. With a Family it edits the name or the
 * announcement, or dissolves it, as its update_type says. The submit handler repeats the same
 * choice to pick the presenter call, and the presenter's callbacks end the screen: a new family
 * opens its detail page, while an edit or dissolution sets RESULT_OK first.
 */
package cw.tmyh.family.edit;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Family;
import com.draviria.family.R;

import family.manage.FamilyManagePresenter;
import family.manage.FamilyManageView;
import listener.NormalClickListener;
import mvp.BasePresenter2;

/**
 * Creating a family (name and announcement) or, when the screen's parameter is a family, the
 * change its update_type names: "update_name", "update_desc" or "family_dissolve". A change ends
 * the screen with RESULT_OK.
 */
public class TmyhFamilyEditWidget extends BaseWidget implements FamilyManageView {

    public FamilyManagePresenter presenter;
    public Family family;
    public EditText nameEdit;
    public EditText noticeEdit;

    public TmyhFamilyEditWidget(Context context) {
        super(context);
    }

    public TmyhFamilyEditWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhFamilyEditWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new FamilyManagePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_family_edit);
        nameEdit = findViewById(R.id.et_name);
        noticeEdit = findViewById(R.id.et_notice);
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_submit, clickListener);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // Any parameter that is not a Family, including none, means create mode.
        family = getParam() instanceof Family ? (Family) getParam() : null;
        // In create mode type is empty, so none of the update branches below match.
        String type = family == null ? "" : family.getUpdate_type();
        // Create shows both fields, update_name only the name, update_desc only the announcement,
        // and family_dissolve neither but the tip; another update_type shows no field, and its
        // submit sends nothing.
        setVisibility(R.id.ll_name, family == null || "update_name".equals(type));
        setVisibility(R.id.ll_notice, family == null || "update_desc".equals(type));
        setVisibility(R.id.tv_tip, "family_dissolve".equals(type));
        if (family == null) {
            setText(R.id.tv_submit, getString(R.string.family_create));
        } else if ("family_dissolve".equals(type)) {
            setText(R.id.tv_tip, getContext().getString(R.string.family_dissolve_tip, family.getName()));
            setText(R.id.tv_submit, getString(R.string.family_dissolve));
        } else {
            // Both fields are filled though only one is shown, so the visible one starts from the
            // current value.
            nameEdit.setText(family.getName());
            noticeEdit.setText(family.getDescriptions());
            setText(R.id.tv_submit, getString(R.string.family_save));
        }
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            String type = family == null ? "" : family.getUpdate_type();
            if (family == null) {
                // Both texts are sent as typed, untrimmed and possibly empty.
                presenter.createFamily(nameEdit.getText().toString(), noticeEdit.getText().toString());
            } else if ("update_name".equals(type)) {
                presenter.updateName(family, nameEdit.getText().toString());
            } else if ("update_desc".equals(type)) {
                presenter.updateNotice(family, noticeEdit.getText().toString());
            } else if ("family_dissolve".equals(type)) {
                presenter.dismissFamily(family);
            }
        }
    };

    @Override
    public void onFamilySaved(Family saved) {
        if (family == null) {
            // In create mode the saved family's id opens its detail page, and no result code is
            // set.
            presenter.getRouter().openFamilyDetail(String.valueOf(saved.getId()));
        } else {
            mActivity.setResult(Activity.RESULT_OK);
        }
        finish();
    }

    @Override
    public void onFamilyDismissed() {
        mActivity.setResult(Activity.RESULT_OK);
        finish();
    }
}
