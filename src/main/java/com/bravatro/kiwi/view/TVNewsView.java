/*
 * Plays queued Televisions news items one at a time in a banner inflated on first use. showNext
 * takes the next item unless animating is set; headline items get HTML with the sender, an
 * optional profile link and a countdown label, and wait for their background download and SVGA
 * before the container appears, while other items appear at once. The end of the enter animation
 * starts a marquee and a once-a-second countdown on countdownHandler; at zero, hideWithAnimation
 * plays the exit animation, clears animating and pulls the next item. clearAll empties the queue,
 * stops timers and removes the banner so the next item rebuilds it.
 */
package com.bravatro.kiwi.view;

import api.AppFacade;
import download.DownloadCallback;
import executor.AppExecutors;
import transfer.DownloadResult;
import text.TextLinkMovement;

import android.content.Context;
import android.graphics.Outline;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.model.CustomerCallback;
import com.app.model.protocol.bean.ClientUrl;
import com.app.model.protocol.bean.Televisions;
import com.app.svga.SVGAImageView;
import svga.SvgaCallback;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.views.HtmlTextView;
import com.bravatro.kiwi.R;

import java.util.LinkedList;

public class TVNewsView extends FrameLayout {

    private SVGAImageView svgaImage;
    private ScrollTextView newsContent, tvContent;
    private TextView lockText;
    private LinkedList<Televisions> queue = new LinkedList<>();
    /**
     * True from when showNext starts an item until its exit animation ends. While set, showNext
     * does nothing.
     */
    private boolean animating = false;
    private View container, infoView;
    private Televisions currentTelevision;
    /**
     * Static, so the 600 ms link-click window is shared by every TVNewsView instance.
     */
    private static long lastClickTime;
    private ActionListener callback;
    /**
     * Seconds left for the current item, loaded from getSeconds in showNext and lowered by each
     * countdown tick.
     */
    private int remainingSeconds;

    public TVNewsView(Context context) {
        super(context);
    }

    public TVNewsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void enqueue(Televisions televisions) {
        queue.offer(televisions);
        showNext();
    }

    /**
     * Tag 2 marks a clear in progress for 100 ms so a loadSvga callback landing in that window
     * stops the player and resets the tag to 0; nulling container makes initViews inflate a fresh
     * banner and makes late download and SVGA callbacks skip showing it.
     */
    public void clearAll() {
        queue.clear();
        if (svgaImage != null) {
            svgaImage.x(true);
            svgaImage.setAnimation(null);
            svgaImage.setImageDrawable(null);
            svgaImage.setTag(2);
            svgaImage.setVisibility(GONE);
            svgaImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    svgaImage.setTag(0);
                }
            }, 100);
        }
        if (container != null) {
            container.clearAnimation();
        }
        // Dropping all countdown messages keeps a pending tick from calling hideWithAnimation on a
        // container that is now null.
        countdownHandler.removeCallbacksAndMessages(null);
        animating = false;
        container = null;
        removeAllViews();
    }

    private void loadBackground(Televisions televisions) {
        // Each branch hops to the main executor before touching views and checks
        // currentTelevision, so a download that finishes after clearAll or after a newer item
        // started is ignored.
        DownloadUtil.load(televisions.getBg_url(), new DownloadCallback() {
            @Override
            public void onDownloaded(String param, DownloadResult result) {
                // A non-empty path starts the SVGA on the main thread. An empty one shows the
                // container without a background.
                if (!TextUtils.isEmpty(param)) {
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (svgaImage != null && container != null && currentTelevision == televisions) {
                                svgaImage.setVisibility(GONE);
                                loadSvga(svgaImage, param);
                            }
                        }
                    });
                } else {
                    //显示容器
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (container != null && currentTelevision == televisions) {
                                container.setVisibility(VISIBLE);
                                playEnterAnimation();
                            }
                        }
                    });
                }
            }
        });
    }


    private HtmlTextView.OnLinkClickListener linkClickListener = new HtmlTextView.OnLinkClickListener() {
        @Override
        public void onLinkClick(View view, String url) {
            if (isClickThrottled()) {
                return;
            }
            handleLink(url);
        }
    };

    /**
     * Group and family links are parsed into ids and handed to the listener, and do nothing when
     * no listener is set; every other URL goes to the user session.
     */
    public void handleLink(String url) {
        if (url.startsWith("app://groups/enter")) {
            ClientUrl clientUrl = new ClientUrl(url);
            String group_id = clientUrl.getQuery("id");
            String red_packet_id = clientUrl.getQuery("red_packet_id");
            if (callback != null) {
                callback.onEnterGroup(group_id, red_packet_id);
            }
        } else if (url.startsWith("app://family/chats")) {
            ClientUrl clientUrl = new ClientUrl(url);
            String family_id = clientUrl.getQuery("family_id");
            String red_packet_id = clientUrl.getQuery("red_packet_id");
            if (callback != null) {
                callback.onEnterFamily(family_id, red_packet_id);
            }
        } else {
            AppFacade.getUserSession().handleUrl(url);
        }
    }

    private void initViews() {
        // Runs once per banner: only clearAll nulls container, so later showNext calls reuse the
        // same child views.
        if (container != null) {
            return;
        }
        // Inflated without a parent and attached at the end with addView, so this FrameLayout
        // holds the banner as its child until clearAll removes it.
        container = LayoutInflater.from(getContext()).inflate(R.layout.layout_tv_news, null);
        infoView = container.findViewById(R.id.fl_info);
        svgaImage = container.findViewById(R.id.iv_news_svga);
        lockText = container.findViewById(R.id.tv_lock);
        tvContent = container.findViewById(R.id.tv_tv_content);
        newsContent = container.findViewById(R.id.tv_news_content);
        newsContent.setCallback(linkClickListener);
        tvContent.setCallback(linkClickListener);

        // 固定信息栏的宽高
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) infoView.getLayoutParams();
        // Both casts require infoView and svgaImage to sit in RelativeLayouts in layout_tv_news;
        // each is fixed at 32 dp high and the screen width minus 30 dp, so the background matches
        // the info bar.
        layoutParams.height = DisplayHelper.dp2px(32);
        layoutParams.width = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30);
        infoView.setLayoutParams(layoutParams);
        //增加 圆角操作 复用 infoView 大小
        layoutParams = (RelativeLayout.LayoutParams) svgaImage.getLayoutParams();
        layoutParams.height = DisplayHelper.dp2px(32);
        layoutParams.width = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30);;
        svgaImage.setLayoutParams(layoutParams);

        //增加背景圆角
        svgaImage.post(new Runnable() {
            @Override
            public void run() {
                // The provider reads the view's width and height whenever the outline is computed,
                // so the 15 dp rounded rectangle follows the final size, and setClipToOutline
                // clips the SVGA to it.
                svgaImage.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DisplayHelper.dp2px(15));
                    }
                });
            }
        });
        svgaImage.setClipToOutline(true);

        addView(container);
    }

    /**
     * Example: an accepted click at 1000 ms blocks one at 1400 ms without moving the window, so a
     * click at 1650 ms passes and becomes the new reference.
     */
    public boolean isClickThrottled() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 600) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public void showNext() {
        // enqueue during a showing therefore only queues; the end of the exit animation is what
        // resumes the queue.
        if (animating) {
            return;
        }
        Televisions televisions = queue.poll();
        if (televisions == null) {
            return;
        }
        // Background and SVGA callbacks compare against currentTelevision to tell whether their
        // item is still the one being shown.
        currentTelevision = televisions;
        animating = true;
        // 初始化视图
        initViews();

        //初始化倒计时 秒 数
        remainingSeconds = televisions.getSeconds();
        // Every part is hidden first so leftovers from the previous item do not show while this
        // item's background loads.
        container.setVisibility(GONE);
        newsContent.setImageSize(21, 17);
        newsContent.setImageMargins(new int[]{0,-10,5,-10},new int[]{0,-12,5,-10});
        tvContent.setVisibility(GONE);
        newsContent.setVisibility(GONE);
        svgaImage.setVisibility(GONE);
        String str = "";
        if (televisions.isHeadLines()) {
            String nickname = televisions.getNickname() == null ? "" : TextUtils.htmlEncode(televisions.getNickname());
            if (televisions.isAnonymous()) {
                str += "<font color='#838383'>" + nickname + "</font>" + "<img src='" + televisions.getNoble_icon_url() + "'>";
            } else {
                str += "<font color='#9543FE'>" + "<a href='app://users/profile?user_id=" + televisions.getUser_id() + "'>" + nickname + " " + "</font>" + " <img src='" + televisions.getNoble_icon_url() + "'>";
            }
            str += televisions.getContent();

            newsContent.setHtmlText(str);
            newsContent.setVisibility(VISIBLE);
            // The lock label starts at the full count, e.g. 10s, and each tick with what 1
            // rewrites it.
            lockText.setVisibility(VISIBLE);

            //获取字符串时间倒计时
            lockText.setText(remainingSeconds + "s");
            //加载背景图
            loadBackground(televisions);
        } else {
            // Non-headline items skip the background download, so their countdown starts as soon
            // as the enter animation ends.
            tvContent.setVisibility(VISIBLE);
            tvContent.setHtmlText(televisions.getContent());
            //直接显示容器
            container.setVisibility(VISIBLE);
            //立刻执行进入动画 与 下一步
            playEnterAnimation();
        }
        tvContent.setMovementMethod(TextLinkMovement.getInstance());
        newsContent.setMovementMethod(TextLinkMovement.getInstance());
    }

    /**
     * The countdown handler clears animating just before calling this, and it is set again here so
     * no new item can start while the exit plays.
     */
    public void hideWithAnimation() {
        int res = R.anim.televisions_anim_out;
        Animation animation = AnimationUtils.loadAnimation(getContext(), res);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                container.setVisibility(GONE);
                animating = false;
                /**
                 * 处理下一个
                 * 先执行出栈操作
                 */
                if (queue.size() > 0) {
                    // Only pulls the next item when one is waiting; otherwise the banner stays
                    // GONE until enqueue calls showNext.
                    showNext();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animating = true;
        container.startAnimation(animation);
    }

    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // what 0 drives plain items and what 1 drives headlines, which also rewrite the lock
            // label; both count down once per second and start the exit on reaching zero.
            if(msg.what == 0){
                //处理其它消息
                remainingSeconds--;//时间自减1
                if( remainingSeconds == 0){
                    countdownHandler.removeMessages(0);//移除定时器
                    animating = false;
                    //隐藏动画
                    hideWithAnimation();
                }else{
                    countdownHandler.sendEmptyMessageDelayed(0,1000);
                }
            }else if(msg.what == 1){
                //处理其它消息
                remainingSeconds--;//时间自减1
                // Trace for a 3 second headline: the label reads 3s, the first two ticks show 2s
                // and 1s, and the third sets 0s, hides the label and starts the exit about three
                // seconds after the enter animation ended.
                if( remainingSeconds == 0){
                    lockText.setText("0s");
                    //退场
                    lockText.setVisibility(GONE);
                    countdownHandler.removeMessages(1);//移除定时器
                    animating = false;
                    //隐藏动画
                    hideWithAnimation();
                }else{
                    lockText.setText(remainingSeconds + "s");
                    Message msgX = countdownHandler.obtainMessage(1);
                    countdownHandler.sendMessageDelayed(msgX,1000);
                }
            }
            
        }
    };

    public void setCallBack(ActionListener callBack) {
        this.callback = callBack;
    }

    /**
     * Cancels any running container animation first. animating is set here as well as in showNext.
     */
    public void playEnterAnimation() {
        container.clearAnimation();
        animating = true;
        int res = R.anim.televisions_anim_enter;
        Animation animation = AnimationUtils.loadAnimation(getContext(), res);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if(countdownHandler == null){
                    return;
                }

                //开始滚动
                if (currentTelevision.isHeadLines()) {
                    // The marquee starts 300 ms after the enter animation ends and the first tick
                    // 1000 ms after, so an item stays up for about getSeconds() seconds once it
                    // has entered.
                    newsContent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            newsContent.enableMarquee();//开始滚动
                        }
                    }, 300);
                    //执行定时器
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    //滚动
                    tvContent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvContent.enableMarquee();
                        }
                    }, 300);

                    //执行定时器
                    countdownHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        container.startAnimation(animation);
    }

    public void loadSvga(SVGAImageView svgaImage, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        svgaImage.setCallback(new SvgaCallback() {

            @Override
            public void onPause() {

            }

            @Override
            public void onStep(int currentFrame, double percentage) {

            }

            @Override
            public void onFinished() {
                svgaImage.setTag(0);
            }

            @Override
            public void onRepeat() {

            }
        });
        // Tag 1 marks a load in progress, 0 idle after onFinished or a failed load, and 2 a
        // clearAll within the last 100 ms.
        svgaImage.setTag(1);
        svgaImage.setImageDrawable(null);
        svgaImage.loadAndPlay(path, new CustomerCallback() {
            @Override
            public void customerCallback(int type) {
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Whether the load fails (type -1) or succeeds, the container is shown and
                        // the enter animation played, so an item without a usable background still
                        // runs its countdown; only a successful load makes the SVGA visible.
                        if (type == -1) {
                            svgaImage.setTag(0);
                        } else {
                            svgaImage.setVisibility(VISIBLE);
                        }

                        // After clearAll the container is gone or belongs to a later item.
                        if (container != null && svgaImage == TVNewsView.this.svgaImage) {
                            //显示容器
                            container.setVisibility(VISIBLE);
                            //执行展示
                            playEnterAnimation();
                        }

                        // Tag 2 here means clearAll ran while this load was pending, so playback
                        // is stopped and the tag reset to idle.
                        if (svgaImage.getTag() != null && ((int) svgaImage.getTag()) == 2) {
                            svgaImage.x(true);
                            svgaImage.setAnimation(null);
                            svgaImage.setTag(0);
                        }
                    }
                });
            }
        });
    }

    /**
     * Receives the group and family links picked out by handleLink, each with its red_packet_id
     * query value.
     */
    public interface ActionListener {
        /**
         * 进群
         *
         * @param groupId     群id
         * @param redPacketId 红包id
         */
        void onEnterGroup(String groupId, String redPacketId);

        void onEnterFamily(String familyId, String redPacketId);
    }
}
