/*
 * Shows a notification banner that slides in at the top of an activity, dismisses itself after a
 * set time and can be flung up or tapped away. inflateLayout fills this view and remembers the
 * activity's content frame. showNotify then fills in the title, content and avatar, adds the view
 * to that frame, starts the in-animation and schedules dismissal through dismissHandler. Every
 * dismissal goes through startDismissAnimation, whose end removes the view and clears the shown
 * flag that isShowing reads. Touches are fed to a GestureDetector whose listener is this view.
 */
package com.torvedor.meet.views;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import image.ImageLoader;
import api.AppFacade;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Notify;
import com.app.util.MLog;
import com.torvedor.meet.R;

public class TopTipView extends FrameLayout implements GestureDetector.OnGestureListener {

    private final int dismissMessage = 1;

    private Handler dismissHandler;

    private ViewGroup container;

    /**
     * Time in milliseconds before the banner dismisses itself. It is 3000 by default and must be
     * changed with setDuration before showNotify to take effect.
     */
    private int duration = 3000;

    private GestureDetector gestureDetector;

    private ImageLoader presenter;

    private boolean shown = false;

    public TopTipView(Context context) {
        this(context, null);
    }

    public TopTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dismissHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == dismissMessage) {
                    startDismissAnimation();
                }
            }
        };
        presenter = new ImageLoader(-1);
        gestureDetector = new GestureDetector(getContext(), this);
    }

    private void startDismissAnimation() {
        // Dropping the pending timed message means a tap or fling that dismisses early does not
        // start a second out-animation when the timer fires.
        dismissHandler.removeMessages(dismissMessage);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.sb_top_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Removal waits until the slide-out ends so the animation stays visible, and it
                // also resets shown.
                removeFromParent();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        MLog.i("rilo", "dispatchTouchEvent");
        // Every event goes to the gesture detector first so flings are seen, then to the children
        // as usual. Returning true claims the whole gesture whatever the children did.
        gestureDetector.onTouchEvent(ev);
        super.dispatchTouchEvent(ev);
        return true;
    }

    /** Fills this view with layoutId and keeps the activity's content as the place it shows in. */
    public void inflateLayout(int layoutId, Activity activity) {
        LayoutInflater.from(activity).inflate(layoutId, this, true);
        // Must run before showNotify, which adds this view to this container.
        container = activity.findViewById(android.R.id.content);
    }

    /**
     * Shows the notice on top of the screen for the duration; a tap opens its link (or the chat
     * with its sender) and closes it.
     */
    public void showNotify(final Notify notify) {
        setText(R.id.tv_title, notify.getTitle());
        setText(R.id.tv_content, notify.getContent());
        ImageView avatar = findViewById(R.id.iv_avatar);
        if (avatar != null) {
            presenter.displayImage(notify.getAvatar_url(), avatar);
        }
        setOnClickListener(v -> {
            // A client URL takes priority. Without one, the tap opens a chat with the sender's id
            // and empty values for the other two form fields.
            if (!TextUtils.isEmpty(notify.getClient_url())) {
                AppFacade.getUserSession().openUrl(notify.getClient_url());
            } else {
                AppFacade.getUserSession().openChat(new UserForm(notify.getSender_id(), "", ""));
            }
            startDismissAnimation();
        });
        // The view must not already have a parent at this point, since addView rejects a child
        // that already has one; removeFromParent detaches it after each dismissal.
        container.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        shown = true;
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.sb_top_in));
        // The delay counts from the start of the in-animation.
        dismissHandler.sendEmptyMessageDelayed(dismissMessage, duration);
    }

    private void setText(int id, String text) {
        TextView view = findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }

    public boolean isShowing() {
        return shown;
    }

    public void removeFromParent() {
        shown = false;
        container.removeView(this);

    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setShow(boolean show) {
        this.shown = show;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    //用户按下触摸屏、快速移动后松开即触发这个事件
    //参数说明：
    //e1：第1个ACTION_DOWN MotionEvent
    //e2：最后一个ACTION_MOVE MotionEvent
    //velocityX：X轴上的移动速度，像素/秒
    //velocityY：Y轴上的移动速度，像素/秒
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        float beginX = e1.getX();
        float endX = e2.getX();
        float beginY = e1.getY();
        float endY = e2.getY();
        MLog.i("rilo", "beginX:" + beginX + " endX:" + endX + " beginY:" + beginY + " endY:" + endY + " velocityY:" + velocityY);
        // The horizontal checks run first, so a fling that moves more than 50 px sideways is
        // ignored even if it also moves up. From (100, 200) to (110, 120) the finger moves 10 px
        // sideways and 80 px up, so only the upward branch matches and the banner dismisses. From
        // (100, 200) to (40, 120) the left branch matches and nothing happens.
        if (beginX - endX > 50 && Math.abs(velocityX) > 0) {
            // 左滑不处理
        } else if (endX - beginX > 50 && Math.abs(velocityX) > 0) {
            // 右滑不处理
        } else if (beginY - endY > 50 && Math.abs(velocityY) > 0) {
            Log.i("rilo", velocityX + "上滑");
            startDismissAnimation();
        } else if (endY - beginY > 50 && Math.abs(velocityY) > 0) {
            // 下滑不处理
        }

        // The result is not used, because dispatchTouchEvent ignores what the detector returns.
        return false;
    }

    //用户长按触摸屏，由多个MotionEvent ACTION_DOWN触发
    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
