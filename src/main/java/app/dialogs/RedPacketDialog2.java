/*
 * Shows a system red packet in a centered, non-cancellable, undimmed dialog, fills its title,
 * amount, unit and HTML message from a RedPacket, and lets the user open or close it. Tapping open
 * disables the button, sends an open request and plays a short press animation that chains into a
 * Y-axis spin. The spin stops on its first repeat and reveals the open or the expired layout from
 * whatever status the shared redPacket field holds by then, since a successful open response
 * replaces that field. Auto-close is a delayed message 0 on the handler: bindData and the reveal
 * reschedule it, and the close button cancels it.
 */
package app.dialogs;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import api.AppFacade;
import api.FacadeBase;

import com.app.dialog.BaseDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.view.HtmlText;

import listener.NormalClickListener;

public class RedPacketDialog2 extends BaseDialog {

    /**
     * Packet on display. It is replaced by a successful open response and read by the reveal and
     * the close button; it stays null only when the constructor returns early.
     */
    private RedPacket redPacket;
    private TextView outsideTitleTV;
    private TextView titleTV;
    private TextView valueTV;
    private TextView unitTV;
    private HtmlText statusTV;
    private ImageView openIcon;
    private ImageView closeIcon;
    private ImageView expiredIcon;
    private View noOpenLayout, openLayout, valueLayout;
    /**
     * Holds whichever animation runs last, first the press animation and then the spin, so dismiss
     * can cancel it.
     */
    private ObjectAnimator animator;
    /**
     * Counts spin repeats; the reveal runs once this reaches 1, on the first repeat.
     */
    private int openCount;

    /**
     * Message 0 is the auto-close; removing it before each send keeps at most one close pending.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 0) {
                MLog.i("robin", "关闭弹窗");
                dismiss();
            }
        }
    };

    public RedPacketDialog2(Context context, RedPacket redPacket) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_system_red_packet_layout);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // A dim amount of 0 leaves the screen behind the dialog undimmed.
        lp.dimAmount = 0f;
        dialogWindow.setAttributes(lp);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // With no packet the dialog dismisses itself and returns before any view lookup, so
        // redPacket and every view field stay null.
        if (redPacket == null) {
            if (context != null) {
                MLog.d("haoran", "activity: " + context.getClass().getSimpleName());
            }
            MLog.d("haoran", "SystemRedPacketDialog: redPacket null");
            dismiss();
            return;
        }
        this.redPacket = redPacket;

        outsideTitleTV = findViewById(R.id.tv_red_packet_outside_title);
        titleTV = findViewById(R.id.tv_red_packet_title);
        valueTV = findViewById(R.id.tv_red_packet_value);
        unitTV = findViewById(R.id.tv_red_packet_unit);
        statusTV = findViewById(R.id.tv_red_packet_status);
        TextView outsideStatusTV = findViewById(R.id.tv_red_packet_outside_status);

        noOpenLayout = findViewById(R.id.rl_no_open);
        openLayout = findViewById(R.id.rl_open);
        openIcon = findViewById(R.id.iv_open);
        closeIcon = findViewById(R.id.iv_close);
        expiredIcon = findViewById(R.id.iv_expired);
        valueLayout = findViewById(R.id.rl_value);

        openIcon.setOnClickListener(clickListener);
        closeIcon.setOnClickListener(clickListener);

        // Binding may already report the packet and schedule the auto-close, before the dialog is
        // shown.
        bindData();
    }

    @Override
    public synchronized void dismiss() {
        super.dismiss();
        // Cancelling and clearing the animator stops a running spin from reaching its reveal after
        // the dialog has closed.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        // Runs on every dismiss, including the early one in the constructor and the auto-close.
        FacadeBase.getAppController().dispatch("red", 0, null);
    }

    NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.iv_open) {
                // The icon is disabled before the request so a second tap cannot send another one
                // while the first is pending; the response callback enables it again.
                openIcon.setEnabled(false);
                openIcon.setClickable(false);
                requestOpen();
                playPressAnimation(openIcon);
            } else if (v.getId() == R.id.iv_close) {
                // Any status other than 1 is reported to the server before closing.
                if (redPacket != null && redPacket.getStatus() != 1) {
                    reportRedPacketStatus();
                }
                handler.removeMessages(0);
                dismiss();
            }
        }
    };

    /**
     * Sends the packet id to fetchRedPacketByKey and ignores the response; bindData calls it for
     * status 0 and the close button for any status but 1.
     */
    public void reportRedPacketStatus() {
        AppFacade.getRelationService().fetchRedPacketByKey(
                String.valueOf(redPacket.getId()),
                new RequestDataCallback<RedPacket>() {
                    @Override
                    public void dataCallback(RedPacket object) {

                    }
                }
        );
    }


    /**
     * Asks the server to open the packet by id. A null response only re-enables the icon, a failed
     * one shows its error reason, and a successful one becomes the new redPacket and is rebound.
     */
    public void requestOpen() {
        AppFacade.getRelationService().fetchRedPacketById(
                String.valueOf(redPacket.getId()),
                new RequestDataCallback<RedPacket>() {
                    @Override
                    public void dataCallback(RedPacket object) {
                        openIcon.setEnabled(true);
                        if (object != null) {
                            if (object.isSuccess()) {
                                redPacket = object;
                                // Rebinding replaces the pending auto-close.
                                bindData();
                                // A diamond packet adds what was opened to the cached balance, for
                                // example 120 + 50 = 170. An amount that is not an integer makes
                                // parseInt throw.
                                User user = BaseRuntimeData.getInstance().getUser();
                                if (user.getDiamond_info() != null && !TextUtils.isEmpty(object.getAmount())
                                        && TextUtils.equals(object.getUnit_text(), "钻石")) {
                                    user.getDiamond_info().setAmount(Integer.parseInt(object.getAmount()) + user.getDiamond_info().getAmount());
                                }
                            } else {
                                showToast(object.getError_reason());
                            }
                        }
                    }
                });
    }


    /**
     * 点击播放放大缩小的动画
     */
    public void playPressAnimation(View view) {
        // Alpha and both scales dip to 0.9, then climb back to 1 in steps of 0.01 across 13
        // keyframes, all within 200 ms.
        final PropertyValuesHolder holderAlpha, holderX, holderY;
        holderAlpha = PropertyValuesHolder.ofFloat("alpha", 1f,
                0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1f);
        holderX = PropertyValuesHolder.ofFloat("scaleX", 1f,
                0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1f);
        holderY = PropertyValuesHolder.ofFloat("scaleY", 1f,
                0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1f);
        animator = ObjectAnimator.ofPropertyValuesHolder(view, holderAlpha, holderX, holderY);
        animator.setDuration(200);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The spin starts only when the press animation ends; a cancelled press animation
                // still reaches onAnimationEnd, so the spin can start even while the dialog is
                // closing.
                startRotateAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 启动旋转动画，第一次重复时停止并显示结果
     */
    public void startRotateAnimation() {
        //从0到360°旋转
        //参数分别为 需要处理的控件 改变的动画类型 0360°
        animator = ObjectAnimator.ofFloat(openIcon, "rotationY", 0f, 360f);
        // Up to 1000 repeats of 700 ms each, but the repeat listener cancels at the first repeat,
        // so one full turn of about 700 ms is what plays.
        animator.setRepeatCount(1000);
        animator.setDuration(700);//设置动画时间
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                openCount++;
                if (openCount > 0) {
                    if (animator != null) {
                        animator.cancel();
                    }
                    // The reveal uses the packet as it stands now, so a response that arrives
                    // after the first spin is shown only through bindData's texts. Status 1 shows
                    // the open layout; status 2 also hides the value and shows the expired icon;
                    // any other status leaves the layout unchanged.
                    if (redPacket.getStatus() == 1) {
                        noOpenLayout.setVisibility(View.INVISIBLE);
                        openLayout.setVisibility(View.VISIBLE);
                        if (redPacket.getShow_seconds() > 0) {
                            handler.removeMessages(0);
                            // For example, show_seconds 3 closes the dialog 3000 ms after the
                            // reveal.
                            handler.sendEmptyMessageDelayed(0, redPacket.getShow_seconds() * 1000);
                        }
                    } else if (redPacket.getStatus() == 2) {
                        noOpenLayout.setVisibility(View.INVISIBLE);
                        openLayout.setVisibility(View.VISIBLE);
                        valueLayout.setVisibility(View.INVISIBLE);
                        expiredIcon.setVisibility(View.VISIBLE);
                        if (redPacket.getShow_seconds() > 0) {
                            handler.removeMessages(0);
                            handler.sendEmptyMessageDelayed(0, redPacket.getShow_seconds() * 1000);
                        }
                    }
                }
            }
        });
    }

    /**
     * Copies name, amount, unit and HTML message into the views. When show_seconds is above 0, it
     * reports a status-0 packet and restarts the auto-close, replacing any pending one; with 0 or
     * less, nothing is reported and nothing is scheduled.
     */
    private void bindData() {
        outsideTitleTV.setText(redPacket.getName());
        titleTV.setText(redPacket.getName());
        valueTV.setText(redPacket.getAmount());
        unitTV.setText(redPacket.getUnit_text());
        statusTV.setHtmlText(redPacket.getMessage());

        if (redPacket.getShow_seconds() > 0) {
            if (redPacket != null && redPacket.getStatus() == 0) {
                reportRedPacketStatus();
            }
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, redPacket.getShow_seconds() * 1000);
        }
    }

}
