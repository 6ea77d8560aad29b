/*
 * Shows the current user's two prices after creation. Tapping either row opens a list built from
 * the fee_prices array, and the picked entry is saved through the presenter. The presenter's reply
 * redraws both prices from the user the server returns.
 */
package tmyh.m.feesetting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;
import com.app.presenter.Presenter;

import listener.NormalClickListener;
import tmyh.m.assemble.R;

/**
 * The prices others pay for a minute of video or voice call with the user, each picked from the
 * list of allowed prices.
 */
public class TmyhFeeSettingWidget extends BaseWidget implements FeeSettingView {

    private FeeSettingPresenter presenter;

    public TmyhFeeSettingWidget(Context context) {
        super(context);
    }

    public TmyhFeeSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhFeeSettingWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Presenter getPresenter() {
        if (presenter == null) {
            presenter = new FeeSettingPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_fee_setting_tmyh);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.rl_video_price, clickListener);
        setViewOnClick(R.id.rl_dialog_price, clickListener);
    }

    @Override
    protected void onAfterCreate() {
        // Starts from the signed-in user as already held, before any request is made.
        showPrices(presenter.getCurrentUser());
    }

    private final NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Any view other than the video row is taken as the voice row.
            choosePrice(v.getId() == R.id.rl_video_price ? "video_price" : "dialog_price");
        }
    };

    private void choosePrice(final String key) {
        // The labels are built from this same array in the same order, so the tapped index picks
        // the matching price.
        final int[] prices = getResources().getIntArray(R.array.fee_prices);
        String[] items = new String[prices.length];
        for (int i = 0; i < prices.length; i++) {
            items[i] = priceText(prices[i]);
        }
        new AlertDialog.Builder(getContext()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing changes on screen until the server replies; dismissing the list saves
                // nothing.
                presenter.updatePrice(key, prices[which]);
            }
        }).show();
    }

    private String priceText(int price) {
        // Zero reads as free; any other value fills the per-minute text, so 30 gives that string
        // formatted with 30.
        return price == 0 ? getString(R.string.fee_free) : getContext().getString(R.string.fee_price_per_minute, price);
    }

    @Override
    public void showPrices(User user) {
        setText(R.id.tv_video_price, priceText(user.getVideo_price()));
        setText(R.id.tv_dialog_price, priceText(user.getDialog_price()));
    }
}
