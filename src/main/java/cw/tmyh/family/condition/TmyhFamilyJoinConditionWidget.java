/*
 * Lets a leader set how others join the family given as the screen's parameter. onAfterCreate
 * selects the family's current value. Tapping either option only changes the pending value held in
 * condition, and submit sends that value through FamilyManagePresenter. Once the presenter reports
 * it saved, the family object takes the new value and the screen closes.
 */
package cw.tmyh.family.condition;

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
 * Who may join the family (the screen's parameter): anyone who applies, or only those the leaders
 * agree to.
 */
public class TmyhFamilyJoinConditionWidget extends BaseWidget implements FamilyManageView {

    public FamilyManagePresenter presenter;
    public Family family;
    /**
     * Pending choice, 0 for the free option and 1 for the approve option; nothing is saved until
     * submit.
     */
    public int condition;

    public TmyhFamilyJoinConditionWidget(Context context) {
        super(context);
    }

    public TmyhFamilyJoinConditionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhFamilyJoinConditionWidget(Context context, AttributeSet attrs, int defStyleAttr) {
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
        loadLayout(R.layout.widget_family_join_condition);
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_condition_free, clickListener);
        setViewOnClick(R.id.tv_condition_approve, clickListener);
        setViewOnClick(R.id.tv_submit, clickListener);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // Cast without a check: a parameter that is not a Family throws here.
        family = (Family) getParam();
        showCondition(family.getJoin_condition());
    }

    public void showCondition(int condition) {
        this.condition = condition;
        // Both options are set on each call, so exactly one shows selected for 0 or 1; any other
        // value leaves neither selected.
        setSelected(findViewById(R.id.tv_condition_free), condition == 0);
        setSelected(findViewById(R.id.tv_condition_approve), condition == 1);
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_condition_free) {
                showCondition(0);
            } else if (v.getId() == R.id.tv_condition_approve) {
                showCondition(1);
            } else if (v.getId() == R.id.tv_submit) {
                presenter.setJoinCondition(family, condition);
            }
        }
    };

    @Override
    public void onJoinConditionSaved(int condition) {
        // The family changes only here, after the presenter confirms the save, not when an option
        // is tapped.
        family.setJoin_condition(condition);
        finish();
    }
}
