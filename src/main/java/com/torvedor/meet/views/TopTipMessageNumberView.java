/*
 * Shows an unread-message count as a tip near the top of an activity's screen. show inflates the
 * given layout into this view, attaches it to the activity's content frame and looks up the text,
 * close button and container. showCount then writes the count and slides the container in, and
 * hide or the close button slides it out. The view stays attached after hiding and only the
 * container's visibility changes, so showCount can be called again without another show.
 */
package com.torvedor.meet.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.braletia.shape.AnsenConstraintLayout;
import com.app.util.ScreenUtil;
import com.torvedor.meet.R;

/**
 * 消息最顶部弹出的消息条数视图
 */
public class TopTipMessageNumberView extends FrameLayout {

    /**
     * The message code checked by dismissHandler; hide removes any pending message with this code.
     */
    private final int dismissMessage = 1;

    private Handler dismissHandler;

    private ViewGroup contentParent;

    private boolean shown = false;

    private TextView messageView;
    private ImageView closeView;

    private AnsenConstraintLayout containerLayout;

    public TopTipMessageNumberView(Context context) {
        super(context);
        // The no-argument Handler binds to the looper of the thread that constructs the view, so
        // the view must be built on a thread with a looper, such as the main thread. Both
        // constructors set it up the same way.
        dismissHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == dismissMessage) {
                    hide();
                }
            }
        };
    }

    public TopTipMessageNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopTipMessageNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dismissHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == dismissMessage) {
                    hide();
                }
            }
        };
    }

    /**
     * 当前页面显示TopTipView
     */
    public void show(int layoutId, AppCompatActivity activity) {
        // Inflating with a root returns that root, so view is this view. Removing it first keeps
        // addView from throwing when show runs again while it is still a child of the content
        // frame, and the earlier layout is dropped so only one tip shows. The views looked up
        // below exist only after this inflation, so showCount needs show to have run.
        removeAllViews();
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this);
        // android.R.id.content is the frame holding the activity's layout, so the tip is drawn
        // above that layout.
        contentParent = activity.findViewById(android.R.id.content);
        if (contentParent != null) {
            if (contentParent.getParent() != null) {
                contentParent.removeView(view);
            }
            contentParent.addView(view, createLayoutParams(activity));
        }
        messageView = findViewById(R.id.tv_top_tip_message_content);
        closeView = findViewById(R.id.tv_top_tip_message_close);
        containerLayout = findViewById(R.id.iv_top_tip_message_container);

        closeView.setOnClickListener(closeListener);
    }

    /**
     * Gravity is bottom, but the bottom margin is most of the screen height, which pushes the tip
     * up near the top edge. On a 2400 px screen the margin is 2400 * 5 / 6 = 2000 with a
     * navigation bar and (int)(2400 * 0.83) = 1992 without one.
     */
    public LayoutParams createLayoutParams(AppCompatActivity activity) {
        FrameLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ScreenUtil.dpToPx(8);
        params.rightMargin = ScreenUtil.dpToPx(8);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        //判断设备是否存在底部导航栏
        if (ScreenUtil.checkDeviceHasNavigationBar(activity)) {
            Log.i("kwt", "isNavigationBarExist = true ");
            params.bottomMargin = ScreenUtil.getHeightPixels() * 5 / 6;
        } else {
            Log.i("kwt", "isNavigationBarExist = false");
            params.bottomMargin = (int) (ScreenUtil.getHeightPixels() * 0.83);
        }
        Log.i("kwt", ScreenUtil.getHeightPixels() + "ScreenUtil.getHeightPixels()");
        return params;
    }

    public void showCount(int msgCount) {
        // Counts of 100 or more show as "99+", so 150 gives "您有99+条消息" and 7 gives "您有7条消息".
        // messageView is assigned in show, so show must run first.
        messageView.setText(String.format("您有%s条消息", msgCount >= 100 ? "99+" : msgCount));
        shown = true;
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.sb_top_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The container becomes visible as the in-animation starts, so it can be seen for
                // the whole slide.
                if (containerLayout != null) {
                    containerLayout.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(animation);
    }

    public void hide() {
        // Clearing the pending message first stops a queued message from running hide a second
        // time after a manual close.
        if (dismissHandler != null) {
            dismissHandler.removeMessages(dismissMessage);
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.sb_top_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The out-animation runs on the whole view, and the container is hidden only once
                // it ends; the view itself stays in the content frame.
                if (containerLayout != null) {
                    containerLayout.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);
    }

    public void setShow(boolean show) {
        this.shown = show;
    }

    private OnClickListener closeListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_top_tip_message_close) {
                hide();
            }
        }
    };
}
