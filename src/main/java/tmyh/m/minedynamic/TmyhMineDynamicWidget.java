/*
 * Puts a UserDynamicFragment for the signed-in user into its frame after creation and reloads its
 * first page on every later resume. The publish tap goes to the presenter, which may answer with a
 * dialog whose confirm starts real-name verification.
 */
package tmyh.m.minedynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.dialog.ConfirmDialog;
import com.app.presenter.Presenter;

import app.dynamic.UserDynamicFragment;
import listener.NormalClickListener;
import tmyh.m.assemble.R;

/**
 * The signed-in user's posts (the profile's posts tab, with delete) and a publish button.
 */
public class TmyhMineDynamicWidget extends BaseWidget implements MineDynamicView {

    private MineDynamicPresenter presenter;
    private UserDynamicFragment dynamicFragment;
    private boolean resumedOnce;

    public TmyhMineDynamicWidget(Context context) {
        super(context);
    }

    public TmyhMineDynamicWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhMineDynamicWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new MineDynamicPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_mine_dynamic_tmyh);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.iv_title_back, clickListener);
        setViewOnClick(R.id.tv_publish, clickListener);
    }

    @Override
    protected void onAfterCreate() {
        dynamicFragment = new UserDynamicFragment();
        // commitNow attaches the fragment at once, so it is already added when bindUser runs on
        // the next line.
        mActivity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_dynamic, dynamicFragment).commitNow();
        dynamicFragment.bindUser(presenter.getCurrentUser().getId(), null);
    }

    /** Back from publishing: the new post shows. */
    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows creation, when the fragment was just bound, so only later ones
        // reload; the null check covers a resume before the fragment exists.
        if (resumedOnce && dynamicFragment != null) {
            dynamicFragment.requestFirstPage();
        }
        resumedOnce = true;
    }

    @Override
    public void showRealNameTip() {
        // Only confirming acts; the title asks for real-name verification first and the message is
        // empty.
        new ConfirmDialog(getContext(), "请先实名认证", "", new ConfirmDialog.DialogCallback() {
            @Override
            public void onConfirm(String tag, String url) {
                presenter.startVerify();
            }
        }).show();
    }

    private final NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Back closes the screen, while publish leaves the choice to the presenter.
            if (v.getId() == R.id.iv_title_back) {
                finish();
            } else if (v.getId() == R.id.tv_publish) {
                presenter.publish();
            }
        }
    };
}
