/*
 * Shows a PK contest between the viewer's side and one opposing anchor: two half-width video
 * panels, a countdown, a score bar, two contributor lists, result badges and the other anchor's
 * info. handleEvent is the entry point: an end event hides everything and cancels the timer, while
 * any other code makes the view visible, and fight-start or punishment events carrying a LiveFight
 * are sent to showFightStart or showPunishment. Both of those restart the single shared
 * countDownTimer, set the adapters' state and report mic status, and for fights loaded over HTTP
 * they also report the sync, to OnPkActionListener. Video arrives through onVideoAttached, which
 * places our SurfaceView in the left container and builds the opponent's remote surface through
 * AgoraManager, caching it in otherSurface. hideAllViews takes both surfaces out again and hands
 * ours back through onVideoRemoved.
 */
package k.i.w.i.m.live.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import format.TimeFormatter;

import com.braletia.shape.AnsenImageView;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.User;
import com.app.util.DisplayHelper;
import com.app.util.MLog;

import event.LiveEventCode;

import java.util.List;

import k.i.w.i.m.live.R;

import agora.AgoraManager;

import image.ImageLoader;

import listener.NormalClickListener;

/**
 * 观看PK时的界面（只有一个对方主播）
 */
public class SeeLivePKViewKiwi extends RelativeLayout {

    public RelativeLayout myContainer, otherContainer;
    public View rootView;
    public ImageLoader imageLoader;
    public View contributionProgressLayout,pkTimeLayout;
    public View pkContributionLayout, otherInfoView;
    public RecyclerView myContributionRecycler, otherContributionRecycler;
    public ImageView centerPkView, pkTimeTagView,myResultView, otherResultView, ourAceView, otherAceView;
    public AnsenImageView otherMuteView;
    public View myRectifyLayout, rectifyLayout,otherCoverView;
    public TextView rectifyTextView, myRectifyTextView, leaveTextView, myLeaveTextView, ourContributionView, othersContributionView,
            otherNicknameView, otherTipView,timeView;
    public AnsenImageView otherAvatarView;
    /**
     * The "my" adapter backs a horizontal reversed list and the "other" adapter backs a 4-column
     * grid; the show methods set their public state field before the lists are filled or
     * refreshed.
     */
    public AlbumPagerAdapter myContributionAdapter, otherContributionAdapter;
    public OnPkActionListener callBack;
    /**
     * One timer is shared by both phases: startCountDown cancels the previous timer before
     * creating a new one, and release and the end event cancel it.
     */
    public CountDownTimer countDownTimer;
    /**
     * Static, so it is computed once per process; it is the minimum width kept on each side of the
     * score bar by updateScoreBar.
     */
    public static int barEdgeMargin = DisplayHelper.dp2px(65);
    /**
     * Cached so that repeated attach calls reuse one remote surface; hideAllViews resets it to
     * null so the next attach builds a new one.
     */
    public SurfaceView otherSurface;


    public SeeLivePKViewKiwi(Context context) {
        this(context, null);
    }

    public SeeLivePKViewKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 处理直播消息回调
     */
    public synchronized void handleEvent(int eventCode, Object argvs) {
        // The end event returns before setVisibility(VISIBLE), so the view stays hidden;
        // synchronized makes event handling on this instance run one call at a time.
        if (eventCode == LiveEventCode.EVENT_END) {//直播结束
            hideAllViews();
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            return;
        }

        // Every code that is not the end event, including idle and unrecognised codes, makes the
        // view visible.
        setVisibility(VISIBLE);

        if (eventCode == LiveEventCode.EVENT_IDLE) {
            // 空闲状态不做处理
        } else if (eventCode == LiveEventCode.EVENT_FIGHT_START) {
            // A payload that is not a LiveFight is ignored, but the view has already been made
            // visible.
            if (argvs instanceof LiveFight) {
                LiveFight fight = (LiveFight) argvs;
                showFightStart(fight);
            }
        } else if (eventCode == LiveEventCode.EVENT_PUNISHMENT) {
            if (argvs instanceof LiveFight) {
                LiveFight fight = (LiveFight) argvs;
                showPunishment(fight);
            }
        }

    }

    /**
     * 显示PK进行中的信息
     */
    public final void showFightStart(LiveFight liveFight) {
        pkTimeLayout.setVisibility(VISIBLE);
        pkTimeTagView.setImageResource(R.mipmap.icon_pk_time_tag);

        // startCountDown ignores values below 1 and leaves the current timer running.
        startCountDown(liveFight.getSeconds());
        /*我方结果*/
        myResultView.setVisibility(GONE);
        otherResultView.setVisibility(GONE);
        centerPkView.setVisibility(VISIBLE);

        // delayFrame is the elapsed time, total_seconds minus seconds, floored to 3 when it is
        // zero or negative. For example, with total 300, seconds 300 gives a 3 s delay, seconds
        // 298 hides the PK icon after 2 s, and seconds 290 (elapsed 10) hides it at once.
        int delayFrame = 0;
        if (liveFight.getTotal_seconds() - liveFight.getSeconds() <= 0) {
            delayFrame = 3;
        }else{
            delayFrame=liveFight.getTotal_seconds() - liveFight.getSeconds();
        }

        if (delayFrame <= 3) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    centerPkView.setVisibility(GONE);
                }
            }, delayFrame * 1000);
        } else {
            centerPkView.setVisibility(GONE);
        }

        contributionProgressLayout.setVisibility(VISIBLE);
        // The reset sets the bar to half width and both scores to 0; updateScoreBar overwrites
        // that only when total_score is above 0, so a fight with no score keeps an even split.
        resetScores();
        updateScoreBar(liveFight);

        pkContributionLayout.setVisibility(VISIBLE);


        ourAceView.setVisibility(GONE);
        otherAceView.setVisibility(GONE);

        // A new fight starts with empty contributor lists drawn in the normal state.
        myContributionAdapter.state = AlbumPagerAdapter.STATE_NORMAL;
        otherContributionAdapter.state = AlbumPagerAdapter.STATE_NORMAL;

        myContributionAdapter.setUsers(null);
        otherContributionAdapter.setUsers(null);

        otherTipView.setVisibility(GONE);
        otherMuteView.setVisibility(VISIBLE);
        // mic_status 0 means muted: the icon is selected and onMicChanged receives true, while any
        // non-zero status gives false.
        otherMuteView.setSelected(liveFight.getMic_status() == 0);

        if (callBack != null) {
            callBack.onMicChanged(liveFight.getMic_status() != 0 ? false : true);
        }
        // onFightSynced is only sent for fights that came from HTTP, not for pushed events.
        if (callBack != null && liveFight.isFromHttp()) {
            callBack.onFightSynced(liveFight);
        }
        otherInfoView.setVisibility(VISIBLE);
        // An empty nickname or avatar URL leaves the previously shown value in place.
        if (!TextUtils.isEmpty(liveFight.getOther_nickname())) {
            otherNicknameView.setText(liveFight.getOther_nickname());
        }
        if (!TextUtils.isEmpty(liveFight.getOther_avatar_url())) {
            imageLoader.display(liveFight.getOther_avatar_url(), otherAvatarView);
        }
    }

    /**
     * 显示PK结果
     */
    public final void showPunishment(LiveFight liveFight) {

        pkTimeLayout.setVisibility(VISIBLE);
        pkTimeTagView.setImageResource(R.mipmap.icon_pk_time_punishment);

        // The punishment phase counts down punish_seconds instead of seconds.
        startCountDown(liveFight.getPunish_seconds());
        contributionProgressLayout.setVisibility(VISIBLE);
        // Only fights from HTTP rebuild the score bar; a pushed punishment keeps the bar as the
        // last updateScoreBar left it.
        if (liveFight.isFromHttp()) {
            resetScores();
            updateScoreBar(liveFight);
        }
        pkContributionLayout.setVisibility(VISIBLE);

        myResultView.setVisibility(VISIBLE);
        otherResultView.setVisibility(VISIBLE);
        // result 0 is our loss, 1 our win and 2 a tie. On a loss ourAceView is shown, on a win
        // otherAceView is shown, and for any other value the badge images and adapter states stay
        // as they were.
        if (liveFight.getResult() == 0) {//0负
            myResultView.setImageResource(R.mipmap.icon_pk_lose);
            otherResultView.setImageResource(R.mipmap.icon_pk_win);
            ourAceView.setVisibility(VISIBLE);
            otherAceView.setVisibility(GONE);
            myContributionAdapter.state = AlbumPagerAdapter.STATE_LOSE;
            otherContributionAdapter.state = AlbumPagerAdapter.STATE_WIN;

        } else if (liveFight.getResult() == 1) {
            myResultView.setImageResource(R.mipmap.icon_pk_win);
            otherResultView.setImageResource(R.mipmap.icon_pk_lose);
            ourAceView.setVisibility(GONE);
            otherAceView.setVisibility(VISIBLE);

            myContributionAdapter.state = AlbumPagerAdapter.STATE_WIN;
            otherContributionAdapter.state = AlbumPagerAdapter.STATE_LOSE;
        } else if (liveFight.getResult() == 2) {
            myResultView.setImageResource(R.mipmap.icon_pk_tie);
            otherResultView.setImageResource(R.mipmap.icon_pk_tie);
            ourAceView.setVisibility(GONE);
            otherAceView.setVisibility(GONE);

            myContributionAdapter.state = AlbumPagerAdapter.STATE_NORMAL;
            otherContributionAdapter.state = AlbumPagerAdapter.STATE_NORMAL;
        }

        // The adapters redraw after their state field changes, so the lists are drawn in the new
        // win, lose or normal style.
        myContributionAdapter.refresh();
        otherContributionAdapter.refresh();
        otherMuteView.setVisibility(VISIBLE);
        otherMuteView.setSelected(liveFight.getMic_status() == 0);
        if (callBack != null) {
            callBack.onMicChanged(liveFight.getMic_status() != 0 ? false : true);
        }
        if (callBack != null && liveFight.isFromHttp()) {
            callBack.onFightSynced(liveFight);
        }
        otherInfoView.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(liveFight.getOther_nickname())) {
            otherNicknameView.setText(liveFight.getOther_nickname());
        }
        if (!TextUtils.isEmpty(liveFight.getOther_avatar_url())) {
            imageLoader.display(liveFight.getOther_avatar_url(), otherAvatarView);
        }
    }

    /**
     * Each container takes half the screen width and a height of width × 1.4227 / 2; for example,
     * on a 1080 px screen each panel is 540 × 768 (1536.516 / 2 = 768.258, truncated).
     */
    public final void adjustPanelSize() {
        ViewGroup.LayoutParams myParams = myContainer.getLayoutParams();
        myParams.width = DisplayHelper.getWidthPixels() / 2;
        myParams.height = (int) (DisplayHelper.getWidthPixels() * 1.4227 / 2);
        myContainer.setLayoutParams(myParams);

        ViewGroup.LayoutParams otherParams = otherContainer.getLayoutParams();
        otherParams.width = DisplayHelper.getWidthPixels() / 2;
        otherParams.height = (int) (DisplayHelper.getWidthPixels() * 1.4227 / 2);
        otherContainer.setLayoutParams(otherParams);
    }

    public void initView(Context context) {
        View parent = LayoutInflater.from(context).inflate(R.layout.layout_live_pk_kiwi, this, true);
        imageLoader = new ImageLoader(-1);
        rootView = parent.findViewById(R.id.cl_root);

        myContainer = parent.findViewById(R.id.rl_pk_me);
        otherContainer = (RelativeLayout) parent.findViewById(R.id.rl_pk_other);
        // Sized right after the two containers are found, before any video surface is added.
        adjustPanelSize();

        contributionProgressLayout = parent.findViewById(R.id.rl_contribution_progress);
        pkContributionLayout = parent.findViewById(R.id.ll_pk_contribution);
        ourContributionView = (TextView) parent.findViewById(R.id.tv_our_contribution);
        othersContributionView = (TextView) parent.findViewById(R.id.tv_others_contribution);
        centerPkView = parent.findViewById(R.id.iv_center_pk);

        myResultView = (ImageView) parent.findViewById(R.id.iv_pk_my_result);
        otherResultView = (ImageView) parent.findViewById(R.id.iv_pk_other_result);
        otherTipView = (TextView) parent.findViewById(R.id.tv_other_tip);
        otherMuteView = parent.findViewById(R.id.iv_other_mute);
        otherInfoView = parent.findViewById(R.id.ll_other_info);
        otherAvatarView = parent.findViewById(R.id.iv_pk_other_avatar);
        otherNicknameView = (TextView) parent.findViewById(R.id.tv_pk_other_nickname);

        pkTimeLayout=parent.findViewById(R.id.rl_pk_time);
        pkTimeTagView=(ImageView) parent.findViewById(R.id.iv_pktime_tag);
        timeView=(TextView)parent.findViewById(R.id.tv_time);

        myContributionRecycler = findViewById(R.id.recyclerview_my_contribution);
        myContributionAdapter = new AlbumPagerAdapter(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Reverse layout places the first item at the end of the row (the right side in
        // left-to-right layouts), mirroring the other side's list.
        linearLayoutManager.setReverseLayout(true);
        myContributionRecycler.setLayoutManager(linearLayoutManager);
        myContributionRecycler.setAdapter(myContributionAdapter);

        otherContributionRecycler = (RecyclerView) findViewById(R.id.recyclerview_other_contribution);
        otherContributionAdapter = new AlbumPagerAdapter(false);
        otherContributionRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        otherContributionRecycler.setAdapter(otherContributionAdapter);

        myContributionAdapter.setContributionItemListener(itemClickListener);
        // Both lists share one item listener; the ours flag passed by the adapter tells the sides
        // apart.
        otherContributionAdapter.setContributionItemListener(itemClickListener);

        ourAceView = (ImageView) parent.findViewById(R.id.iv_our_ace);
        otherAceView = (ImageView) parent.findViewById(R.id.iv_other_ace);
        myRectifyLayout = parent.findViewById(R.id.rl_my_rectify);
        myRectifyTextView = (TextView) parent.findViewById(R.id.tv_my_rectify);
        myLeaveTextView = (TextView) parent.findViewById(R.id.tv_my_leave);
        rectifyLayout = parent.findViewById(R.id.rl_rectify);
        rectifyTextView = parent.findViewById(R.id.tv_rectify);
        leaveTextView = (TextView) parent.findViewById(R.id.tv_leave);
        otherCoverView=parent.findViewById(R.id.view_other_cover);

        // Registering a listener on the root makes it clickable, so taps on it are consumed here
        // even though the handler returns without action.
        rootView.setOnClickListener(clickListener);
        otherMuteView.setOnClickListener(clickListener);
        otherCoverView.setOnClickListener(clickListener);
    }

    /**
     * 重置贡献值和进度条
     */
    public void resetScores() {
        ViewGroup.LayoutParams params = ourContributionView.getLayoutParams();
        // Half the screen width means an even split; for example, 540 px on a 1080 px screen.
        params.width = DisplayHelper.getWidthPixels() / 2;
        ourContributionView.setLayoutParams(params);

        ourContributionView.setText(String.format("我方 %d", 0));
        othersContributionView.setText(String.format("%d 对方", 0));
    }

    /**
     * 释放资源
     */
    public void release() {
        // Stops the timer before hiding so no tick updates the time text after release.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        hideAllViews();
    }

    /**
     * 隐藏所有view
     */
    public final void hideAllViews() {
        // The first child is removed only when it is the SurfaceView added by attachVideoView. Ours goes
        // back to the host through onVideoRemoved.
        if (myContainer.getChildAt(0) instanceof SurfaceView) {
            SurfaceView view = (SurfaceView) myContainer.getChildAt(0);
            myContainer.removeView(view);
            if (callBack != null) {
                callBack.onVideoRemoved(view);
            }
        }
        // The opponent's surface is dropped together with the otherSurface cache, so the next
        // attach for a uid creates and binds a fresh remote view.
        if (otherContainer.getChildAt(0) instanceof SurfaceView) {
            SurfaceView view = (SurfaceView) otherContainer.getChildAt(0);
            otherContainer.removeView(view);
            otherSurface = null;
        }

        contributionProgressLayout.setVisibility(GONE);
        pkContributionLayout.setVisibility(GONE);
        centerPkView.setVisibility(GONE);
        myResultView.setVisibility(GONE);
        otherResultView.setVisibility(GONE);
        otherTipView.setVisibility(GONE);
        otherMuteView.setVisibility(GONE);
        otherMuteView.setSelected(false);
        otherInfoView.setVisibility(GONE);
        pkTimeLayout.setVisibility(GONE);
        rectifyLayout.setVisibility(GONE);
        leaveTextView.setVisibility(GONE);
        myRectifyLayout.setVisibility(GONE);
        myLeaveTextView.setVisibility(GONE);

        // The whole view goes gone; the next non-end event in handleEvent shows it again.
        setVisibility(GONE);
    }


    /**
     * 将视频画面添加到容器中，容器里已有画面时跳过
     */
    public final void attachVideoView(ViewGroup container, SurfaceView surfaceView) {
        if (surfaceView != null) {
            // If the container already holds a SurfaceView at index 0, the call returns without
            // replacing it, even when a different surface is passed.
            if (container.getChildAt(0) instanceof SurfaceView) {
                return;
            } else {
                // Remove 'previous' created views.
                ViewParent parent = surfaceView.getParent();
                // A view can have only one parent, and addView throws IllegalStateException for a
                // view that is still attached, so the surface is detached from its old container
                // first.
                if (parent != null) {
                    ViewGroup viewGroup = (ViewGroup) parent;
                    viewGroup.removeView(surfaceView);
                }
            }
        }

        // Index 0 keeps the video under the overlay children that the layout declares in the same
        // container.
        container.addView(surfaceView, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        // Places the surface in the media-overlay layer so it draws above other SurfaceViews in
        // the window.
        surfaceView.setZOrderMediaOverlay(true);
    }

    public final void startCountDown(int time) {
        // A time below 1 second changes nothing, and any running timer keeps going.
        if (time < 1)
            return;
        timeView.setText(TimeFormatter.format(time));
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // For example, time 90 shows TimeFormatter.format(90) at once and then ticks every 1000 ms
        // over 90 000 ms; a tick at about 89 500 ms remaining truncates to 89 seconds.
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long l) {
                long seconds = l / 1000;
                if (timeView != null) {
                    timeView.setText(TimeFormatter.format(seconds));
                }

                if (seconds == 0) {
                    MLog.d("xiaoming", "ws onTick");
                }

            }

            @Override
            public void onFinish() {
                if (timeView != null) {
                    // The last tick may fire before the count reaches zero, so onFinish writes
                    // "00:00" explicitly.
                    timeView.setText("00:00");
                }
                MLog.d("xiaoming", "ws onFinish");

            }
        };
        countDownTimer.start();
    }


    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (callBack == null) {
                return;
            }

            // Only the other anchor's cover forwards a click; a root click is consumed with no
            // action.
            if (v.getId() == R.id.cl_root) {
                return;
            } else if (v.getId() == R.id.view_other_cover) {
                callBack.onOtherCoverClick();
            }
        }
    };

    /**
     * 更新我方直播状态
     */
    public void updateLiveStatus(LiveFight liveFight) {
        // Status 0 hides both of our overlays, 1 shows the leave text, 2 shows the rectify panel,
        // and any other value leaves them unchanged; the text shown comes from live_describe.
        if (liveFight.getLive_status() == 0) {
            myRectifyLayout.setVisibility(GONE);
            myLeaveTextView.setVisibility(GONE);
        } else if (liveFight.getLive_status() == 1) {
            myRectifyLayout.setVisibility(GONE);
            myLeaveTextView.setVisibility(VISIBLE);
            myLeaveTextView.setText(liveFight.getLive_describe());
        } else if (liveFight.getLive_status() == 2) {
            myRectifyLayout.setVisibility(VISIBLE);
            myLeaveTextView.setVisibility(GONE);
            myRectifyTextView.setText(liveFight.getLive_describe());
        }
    }

    public void setMute(boolean mute) {

        if (otherMuteView != null) {
            otherMuteView.setSelected(mute);
        }
    }

    /**
     * Same status rules as for our side, and the other anchor's mute icon and info are also hidden
     * while it is away (1) or being rectified (2).
     */
    public void updateOtherLiveStatus(LiveFight liveFight) {
        if (liveFight.getLive_status() == 0) {
            rectifyLayout.setVisibility(GONE);
            leaveTextView.setVisibility(GONE);
            otherMuteView.setVisibility(VISIBLE);
            otherInfoView.setVisibility(VISIBLE);
        } else if (liveFight.getLive_status() == 1) {
            rectifyLayout.setVisibility(GONE);
            leaveTextView.setVisibility(VISIBLE);
            leaveTextView.setText(liveFight.getLive_describe());
            otherMuteView.setVisibility(GONE);
            otherInfoView.setVisibility(GONE);
        } else if (liveFight.getLive_status() == 2) {
            rectifyLayout.setVisibility(VISIBLE);
            leaveTextView.setVisibility(GONE);
            rectifyTextView.setText(liveFight.getLive_describe());
            otherMuteView.setVisibility(GONE);
            otherInfoView.setVisibility(GONE);
        }
    }

    public void setOtherContributors(List<User> contributors, boolean otherSeeOurs) {
        // Replaces the opponent's contributor list wholesale.
        otherContributionAdapter.setUsers(contributors);
    }

    public void updateScoreBar(LiveFight liveFight) {
        ViewGroup.LayoutParams params = ourContributionView.getLayoutParams();
        // With total_score 0 or below, nothing changes, and division by zero is avoided.
        if (liveFight.getTotal_score() > 0) {
            // The product is taken in long so that screen width × score cannot overflow int. For
            // example, width 1080, score 300 and total 400 give 810; with a 195 px margin, 810
            // fits within [195, 885] and is used, while score 10 gives 27 and is raised to 195.
            int realGreenWitdh = (int) ((long) DisplayHelper.getWidthPixels() * liveFight.getScore() / liveFight.getTotal_score());
            if (realGreenWitdh < barEdgeMargin) {
                params.width = barEdgeMargin;
            } else if (realGreenWitdh > DisplayHelper.getWidthPixels() - barEdgeMargin) {
                params.width = DisplayHelper.getWidthPixels() - barEdgeMargin;
            } else {
                params.width = realGreenWitdh;
            }
            ourContributionView.setText(String.format("我方 %d", liveFight.getScore()));
            othersContributionView.setText(String.format("%d 对方", liveFight.getOther_score()));
            ourContributionView.setLayoutParams(params);
        }
    }

    public void updateRanks(LiveFight liveFight, boolean ours) {
        List<User> data = liveFight.getRanks();
        // ours selects which side's adapter receives the fight's rank list.
        if (ours) {
            myContributionAdapter.setUsers(data);
        } else {
            otherContributionAdapter.setUsers(data);
        }
    }

    public void setCallBack(OnPkActionListener callBack) {
        this.callBack = callBack;
    }


    public AlbumPagerAdapter.OnContributionItemListener itemClickListener = new AlbumPagerAdapter.OnContributionItemListener() {
        @Override
        public void onContributionClick(View view, User user, boolean ours) {
            if (callBack != null) {
                callBack.onMuteChanged(ours);
            }
        }
    };

    public void onVideoAttached(int uid, Object userInfo) {
        // A SurfaceView payload is our own video and goes into the left container; an Integer
        // payload is the remote uid and is read from userInfo rather than from the uid parameter.
        // Other payload types are ignored.
        if (userInfo instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) userInfo;
            attachVideoView(myContainer, surfaceView);
        } else if (userInfo instanceof Integer) {
            // The remote surface is created and bound only once; later Integer payloads reuse it,
            // still bound to the first uid, until hideAllViews clears it.
            if (otherSurface == null) {
                otherSurface = AgoraManager.getInstance().createSurfaceView();
                AgoraManager.getInstance()
                        .setupRemoteVideo(otherSurface, (Integer) userInfo);
            }
            attachVideoView(otherContainer, otherSurface);
        }
    }

    public interface OnPkActionListener {
        /**
         * Receives true when the fight's mic_status is 0.
         */
        void onMicChanged(boolean isMute);

        void onMuteChanged(boolean isMine);

        /**
         * Receives our SurfaceView after hideAllViews takes it out of its container, so the host
         * can reuse it.
         */
        void onVideoRemoved(SurfaceView surfaceView);

        void onFightSynced(LiveFight fight);

        void onOtherCoverClick();
    }
}
