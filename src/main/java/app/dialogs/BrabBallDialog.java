/*
 * Shows a full-screen, non-cancelable prompt built from an InterAction: its title, content and
 * avatar fill the layout, and a countdown started in show closes it after the action's duration in
 * seconds. Tapping the response area asks the presenter to respond to the action's dialog id with
 * "accept", and any other view using the shared listener closes the dialog. dismiss stops the
 * timer before closing, and the view callback onDismiss also routes to it.
 */
package app.dialogs;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.braletia.shape.AnsenImageView;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.InterAction;
import com.bravatro.kiwi.R;

import mvp.BasePresenter2;
import image.ImageLoader;
import presenter.BrabBallPresenter;
import views.BrabBallView;

public class BrabBallDialog extends BaseDialog implements BrabBallView {
    public InterAction action;
    public AnsenImageView avatarView;
    public View closeView;
    public View responseView;

    public TextView priceView;
    public TextView titleView;

    public CountDownTimer countDownTimer;

    public ImageLoader imageLoader;

    public BrabBallPresenter presenter;

    public BrabBallDialog(@NonNull Context context, InterAction action) {
        super(context, R.style.base_dialog);
        bindAction(context, action);
    }

    public final void bindAction(@NonNull Context context, @NonNull InterAction action) {

        setContentView(R.layout.dialog_brab_ball);

        // A null action closes the dialog before any view is looked up, so the view fields and
        // action stay null.
        if (action == null) {
            dismiss();
            return;
        }
        this.action = action;

        responseView = findViewById(R.id.ll_response);
        avatarView = findViewById(R.id.iv_avatar);
        priceView = findViewById(R.id.tv_dialog_price);
        titleView = findViewById(R.id.tv_title);
        closeView = findViewById(R.id.iv_close);

        final Window window = getWindow();
        // Without a window the method returns early, leaving listeners and texts unset.
        if (window == null) return;

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setClickListener(responseView, clickListener);
        setClickListener(closeView, clickListener);

        titleView.setText(action.getTitle());
        priceView.setText(action.getContent());

        // In this class imageLoader is assigned only in createPresenter.
        imageLoader.loadWithPlaceholder(action.getAvatar_url(), avatarView, R.mipmap.icon_default_avatar);
    }



    @Override
    public synchronized void dismiss() {
        // Cancelling and clearing the timer keeps onFinish from calling dismiss again after the
        // dialog has closed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.dismiss();
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Accepting does not close the dialog itself; any other view with this listener, here
            // the close view, does.
            if(v.getId() == R.id.ll_response) {
                presenter.respond(action.getDialog_id(), "accept");
            }else {
                dismiss();
            }
        }
    };

    @Override
    public synchronized void show() {
        super.show();
        final int duration = action.getDuration();
        // Duration is in seconds: a duration of 15 gives a 15000 ms timer that ticks each second
        // with an empty onTick, after which onFinish dismisses.
        countDownTimer = new CountDownTimer(duration * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                dismiss();
            }
        };

        countDownTimer.start();
    }

    @Override
    public BasePresenter2 createPresenter() {

        if(presenter == null) {
            presenter = new BrabBallPresenter(this);
        }

        imageLoader = new ImageLoader();

        return presenter;
    }

    @Override
    public void onDismiss() {
        dismiss();
    }
}
