/*
 * Menu of family management rows for the Family given as parameter. Apply, members, black list and
 * join condition each open their own screen: apply and black list by family id, the other two with
 * the family object. The name, announcement and dissolve rows first write the matching update_type
 * into the family object, then open the edit screen for a result. onActivityResult reads that same
 * field back, so only a confirmed dissolution closes this screen.
 */
package cw.tmyh.family.manage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Family;
import com.draviria.family.R;

import family.manage.FamilyManagePresenter;
import family.manage.FamilyManageView;
import listener.NormalClickListener;
import mvp.BasePresenter2;

/**
 * The leaders' entries for the family (the screen's parameter): applications, members, black
 * list, join condition, name, announcement and, for the patriarch, dismissing it.
 */
public class TmyhManagementFamilyWidget extends BaseWidget implements FamilyManageView {

    /** Request code of the edit screens opened from here; a dismissal ends this screen too. */
    public static final int EDIT_CODE = 40;

    public FamilyManagePresenter presenter;
    public Family family;

    public TmyhManagementFamilyWidget(Context context) {
        super(context);
    }

    public TmyhManagementFamilyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhManagementFamilyWidget(Context context, AttributeSet attrs, int defStyleAttr) {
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
        loadLayout(R.layout.widget_management_family);
    }

    @Override
    public void addViewAction() {
        int[] rows = {R.id.tv_apply, R.id.tv_members, R.id.tv_black, R.id.tv_join_condition,
                R.id.tv_update_name, R.id.tv_update_notice, R.id.tv_dissolve};
        for (int row : rows) {
            setViewOnClick(row, clickListener);
        }
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // Cast without a check: the parameter must be a Family.
        family = (Family) getParam();
        // Only the patriarch sees the dissolve row.
        setVisibility(R.id.tv_dissolve, family.isPatriarch());
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            String familyId = String.valueOf(family.getId());
            int id = v.getId();
            if (id == R.id.tv_apply) {
                presenter.getRouter().openFamilyApply(familyId);
            } else if (id == R.id.tv_members) {
                presenter.getRouter().openFamilyMembers(family);
            } else if (id == R.id.tv_black) {
                presenter.getRouter().openFamilyBlack(familyId);
            } else if (id == R.id.tv_join_condition) {
                presenter.getRouter().openFamilyJoinCondition(family);
            } else {
                family.setUpdate_type(id == R.id.tv_update_name ? "update_name"
                        : id == R.id.tv_update_notice ? "update_desc" : "family_dissolve");
                // The update_type just set goes along in the family object and stays set on this
                // screen's family for onActivityResult.
                presenter.getRouter().openFamilyUpdate(family, EDIT_CODE);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // update_type holds the last edit row tapped, so RESULT_OK after renaming keeps this
        // screen open while one after dissolving closes it.
        if (requestCode == EDIT_CODE && resultCode == android.app.Activity.RESULT_OK
                && "family_dissolve".equals(family.getUpdate_type())) {
            finish();
        }
    }
}
