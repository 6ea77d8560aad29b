/*
 * Displays the outcome of a real-person check that was passed in as the screen's parameter: its
 * status text and the photo loaded from its image address. The done button only closes the screen.
 */
package cm.camera.living.livingresult;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.RealPersonAuth;

import listener.NormalClickListener;
import tmyh.m.assemble.R;

/**
 * The result of a real-person check, as the screen was opened with it: the photo sent and the
 * state it is in (passed or under review).
 */
public class TmyhLivingResultWidget extends BaseWidget {

    public TmyhLivingResultWidget(Context context) {
        super(context);
    }

    public TmyhLivingResultWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhLivingResultWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_living_result_tmyh);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_living_done, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onAfterCreate() {
        // The parameter must be the RealPersonAuth sent through openLivingResult; any other type
        // fails the cast, and a missing one fails on the first getter.
        RealPersonAuth auth = (RealPersonAuth) getParam();
        setText(R.id.tv_living_result, auth.getStatus_text());
        displayImageWithCacheable(R.id.iv_living_photo, auth.getImage_url());
    }
}
