/*
 * Draws the two-sided PK overlay of a live room: two half-screen video containers, a score bar, a
 * countdown, result badges, ace marks and two contribution lists. handleEvent drives the main
 * phases by PKAction code. A video event places the local SurfaceView, or builds and places a
 * remote renderer for an Integer uid through AgoraManager. A start event resets the display and
 * counts down the fight, a punish event shows the result and counts down the punishment, and an
 * end event removes the surfaces and hides everything. Scores, ranks and each side's live status
 * come through their own update methods. One CountDownTimer is shared: each new countdown cancels
 * the previous one, and both the end event and hide cancel it. Mute, cover and contribution clicks
 * go to the PKCallback.
 */
package k.i.w.i.m.live.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.app.model.protocol.bean.LiveFight;
import com.app.model.protocol.bean.User;
import com.app.util.DisplayHelper;
import com.app.util.MLog;

import chat2.PKAction;
import chat2.PKPresenter;

import java.util.List;

import k.i.w.i.m.live.R;

import agora.AgoraManager;

import image.ImageLoader;

import listener.NormalClickListener;

import format.TimeFormatter;

/**
 * PK信息显示
 */

public class LivePKViewKiwi extends RelativeLayout {

    public ImageView centerPk;
    public ImageView myResult, otherResult;
    public TextView myScore, otherScore;
    public TextView otherTip, otherNickname;
    public AnsenImageView otherAvatar, otherMuteView;
    public View otherCoverView;
    public View timeLayout, progressLayout, contributionLayout, otherInfoLayout;
    public ImageView timeTag;
    public TextView timeText;
    /**
     * Only one timer runs at a time, because startCountdown cancels the old one before it creates
     * a new one.
     */
    public CountDownTimer countDownTimer;
    public PKCallback callBack;
    public ImageView myAce, otherAce;
    public TextView rectifyText, leaveText;
    public TextView myRectifyText, myLeaveText;
    public View rootLayout, rectifyLayout, myRectifyLayout;
    public RelativeLayout myContainer, otherContainer;
    /**
     * The score bar is clamped so that neither side's share shrinks below 65dp, converted to
     * pixels once when the class loads.
     */
    public static int minBarWidth = DisplayHelper.dp2px(65);
    public ImageLoader imageLoader;

    public RecyclerView myContributionList, otherContributionList;
    public AlbumPagerAdapter myAdapter, otherAdapter;

    /**
     * Caches the remote renderer so that repeated video events for the other side reuse it.
     * resetViews clears it.
     */
    public SurfaceView otherSurface;

    public LivePKViewKiwi(Context context) {
        this(context, null);
    }

    public LivePKViewKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setPresenter(PKPresenter presenter) {
    }

    /**
     * End returns before the visibility line, so the overlay stays hidden after teardown. Every
     * other action makes the view visible, even when the object type matches no branch.
     */
    public synchronized void handleEvent(int iAction, Object object) {
        if (iAction == PKAction.ACTION_END) {
            resetViews();
            if (null != countDownTimer) {
                countDownTimer.cancel();
            }
            return;
        }
        setVisibility(View.VISIBLE);
        // A SurfaceView object is the local video and goes into the left container, and the
        // waiting tip is shown for the other side. An Integer object is the remote uid.
        if (iAction == PKAction.ACTION_VIDEO) {
            if (object instanceof SurfaceView) {
                SurfaceView surfaceView = (SurfaceView) object;
                attachSurface(myContainer, surfaceView);
                otherTip.setText("对方即将登场…");
                otherTip.setVisibility(View.VISIBLE);
                rectifyLayout.setVisibility(GONE);
                leaveText.setVisibility(GONE);
            } else if (object instanceof Integer) {
                // The renderer is built and bound to the uid only when none is cached. Later
                // Integer events only re-attach the existing surface.
                if (null == otherSurface) {
                    otherSurface = AgoraManager.getInstance().createRendererView();
                    AgoraManager.getInstance().setupRemoteVideo(otherSurface, (Integer) object);
                }
                attachSurface(otherContainer, otherSurface);
                otherTip.setVisibility(GONE);
            }
        } else if (iAction == PKAction.ACTION_START) {
            if (object instanceof LiveFight) {
                LiveFight fight = (LiveFight) object;
                showFightStart(fight);
            }
        } else if (iAction == PKAction.ACTION_PUNISH) {
            if (object instanceof LiveFight) {
                LiveFight fight = (LiveFight) object;
                showPunishment(fight);
            }
        }
    }

    /**
     * Puts the overlay into the fight state. It counts down the fight seconds, shows the center
     * badge for 3000 ms, resets the scores to 0 and both bars to half width, returns both lists to
     * the normal state with no users, and shows the opponent's name and avatar.
     */
    public final void showFightStart(LiveFight fight) {
        timeLayout.setVisibility(View.VISIBLE);
        timeTag.setImageResource(R.mipmap.icon_pk_time_tag);
        startCountdown(fight.getSeconds());// 初始化PK时间

        myResult.setVisibility(GONE);
        otherResult.setVisibility(GONE);
        centerPk.setVisibility(View.VISIBLE);
        // The delayed hide is posted to this view and not cancelled by a later event, so it only
        // ever hides the center badge.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                centerPk.setVisibility(GONE);
            }
        }, 3000);
        updateScore(null);// 初始化分数对比框

        progressLayout.setVisibility(View.VISIBLE);
        contributionLayout.setVisibility(View.VISIBLE);
        myAce.setVisibility(GONE);
        otherAce.setVisibility(GONE);
        myAdapter.state = AlbumPagerAdapter.STATE_NORMAL;
        otherAdapter.state = AlbumPagerAdapter.STATE_NORMAL;
        myAdapter.setUsers(null);
        otherAdapter.setUsers(null);
        otherTip.setVisibility(GONE);
        otherMuteView.setVisibility(View.VISIBLE);
        otherInfoLayout.setVisibility(View.VISIBLE);
        otherNickname.setText(fight.getOther_nickname());
        imageLoader.displayImage(fight.getOther_avatar_url(), otherAvatar);
    }

    /**
     * Result 0 shows lose for my side and win for the other, 1 the reverse, and 2 a tie for both.
     * Result 0 shows myAce, result 1 shows otherAce, and a tie hides both. For any other value the
     * badges become visible with their previous images, and the adapter states stay as they were.
     */
    public final void showPunishment(LiveFight fight) {
        timeLayout.setVisibility(View.VISIBLE);
        timeTag.setImageResource(R.mipmap.icon_pk_time_punishment);
        startCountdown(fight.getPunish_seconds());

        progressLayout.setVisibility(View.VISIBLE);
        contributionLayout.setVisibility(View.VISIBLE);
        myResult.setVisibility(View.VISIBLE);
        otherResult.setVisibility(View.VISIBLE);
        if (fight.getResult() == 0) {
            myResult.setImageResource(R.mipmap.icon_pk_lose);
            otherResult.setImageResource(R.mipmap.icon_pk_win);
            myAce.setVisibility(View.VISIBLE);
            otherAce.setVisibility(GONE);
            myAdapter.state = AlbumPagerAdapter.STATE_LOSE;
            otherAdapter.state = AlbumPagerAdapter.STATE_WIN;
        } else if (fight.getResult() == 1) {
            myResult.setImageResource(R.mipmap.icon_pk_win);
            otherResult.setImageResource(R.mipmap.icon_pk_lose);
            myAce.setVisibility(GONE);
            otherAce.setVisibility(View.VISIBLE);
            myAdapter.state = AlbumPagerAdapter.STATE_WIN;
            otherAdapter.state = AlbumPagerAdapter.STATE_LOSE;
        } else if (fight.getResult() == 2) {
            myResult.setImageResource(R.mipmap.icon_pk_tie);
            otherResult.setImageResource(R.mipmap.icon_pk_tie);
            myAce.setVisibility(GONE);
            otherAce.setVisibility(GONE);
            myAdapter.state = AlbumPagerAdapter.STATE_NORMAL;
            otherAdapter.state = AlbumPagerAdapter.STATE_NORMAL;
        }
        // Both adapters redraw so that their items pick up the states just set.
        myAdapter.refresh();
        otherAdapter.refresh();
    }

    /**
     * Each container becomes half the screen width and 1.4227 times that in height. On a 1080 px
     * wide screen that is 540 wide and (int)(1080 × 1.4227 / 2) = 768 high.
     */
    public final void resizeContainers() {
        ViewGroup.LayoutParams layoutParams = myContainer.getLayoutParams();
        layoutParams.width = DisplayHelper.getWidthPixels() / 2;
        layoutParams.height = (int) (DisplayHelper.getWidthPixels() * 1.4227 / 2);
        myContainer.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams1 = otherContainer.getLayoutParams();
        layoutParams1.width = DisplayHelper.getWidthPixels() / 2;
        layoutParams1.height = (int) (DisplayHelper.getWidthPixels() * 1.4227 / 2);
        otherContainer.setLayoutParams(layoutParams1);
    }

    /**
     * Inflates the layout and sizes the video containers before any event arrives. It then sets up
     * my list as a reversed horizontal row and the other side's list as a four-column grid. Both
     * lists send item clicks to the same listener.
     */
    public void init(Context context) {
        View root = LayoutInflater.from(context).inflate(
                R.layout.layout_live_pk_kiwi, this, true);
        imageLoader = new ImageLoader(-1);
        rootLayout = root.findViewById(R.id.cl_root);
        myContainer = root.findViewById(R.id.rl_pk_me);
        otherContainer = (RelativeLayout) root.findViewById(R.id.rl_pk_other);
        resizeContainers();

        progressLayout = root.findViewById(R.id.rl_contribution_progress);
        contributionLayout = root.findViewById(R.id.ll_pk_contribution);
        myScore = root.findViewById(R.id.tv_our_contribution);
        otherScore = (TextView) root.findViewById(R.id.tv_others_contribution);
        centerPk = root.findViewById(R.id.iv_center_pk);
        myResult = root.findViewById(R.id.iv_pk_my_result);
        otherResult = (ImageView) root.findViewById(R.id.iv_pk_other_result);

        otherTip = root.findViewById(R.id.tv_other_tip);
        otherMuteView = (AnsenImageView) root.findViewById(R.id.iv_other_mute);
        otherInfoLayout = root.findViewById(R.id.ll_other_info);
        otherAvatar = root.findViewById(R.id.iv_pk_other_avatar);
        otherNickname = (TextView) root.findViewById(R.id.tv_pk_other_nickname);

        timeLayout = root.findViewById(R.id.rl_pk_time);
        timeTag = root.findViewById(R.id.iv_pktime_tag);
        timeText = root.findViewById(R.id.tv_time);

        myContributionList = findViewById(R.id.recyclerview_my_contribution);
        myAdapter = new AlbumPagerAdapter(true);

        LinearLayoutManager myLayoutManager = new LinearLayoutManager(context);
        myLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // With a reversed horizontal layout, item 0 sits at the end edge and later items run back
        // toward the start.
        myLayoutManager.setReverseLayout(true);
        myContributionList.setLayoutManager(myLayoutManager);
        myContributionList.setAdapter(myAdapter);

        otherContributionList = (RecyclerView) findViewById(R.id.recyclerview_other_contribution);
        otherAdapter = new AlbumPagerAdapter(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        otherContributionList.setLayoutManager(gridLayoutManager);
        otherContributionList.setAdapter(otherAdapter);
        myAdapter.setContributionItemListener(contributionItemListener);
        otherAdapter.setContributionItemListener(contributionItemListener);

        myAce = root.findViewById(R.id.iv_our_ace);
        otherAce = (ImageView) root.findViewById(R.id.iv_other_ace);
        rectifyLayout = root.findViewById(R.id.rl_rectify);
        rectifyText = root.findViewById(R.id.tv_rectify);
        leaveText = root.findViewById(R.id.tv_leave);
        myRectifyLayout = root.findViewById(R.id.rl_my_rectify);
        myRectifyText = root.findViewById(R.id.tv_my_rectify);
        myLeaveText = root.findViewById(R.id.tv_my_leave);

        rectifyLayout = root.findViewById(R.id.rl_rectify);
        rectifyText = root.findViewById(R.id.tv_rectify);
        leaveText = root.findViewById(R.id.tv_leave);
        otherCoverView = root.findViewById(R.id.view_other_cover);
        rootLayout.setOnClickListener(clickListener);
        otherMuteView.setOnClickListener(clickListener);
        otherCoverView.setOnClickListener(clickListener);
    }

    /**
     * Hides the view and stops the countdown but leaves any attached surfaces in place. Only the
     * end event runs resetViews.
     */
    public void hide() {
        setVisibility(View.GONE);
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
    }

    /**
     * Hides every PK part and then the whole view. The countdown is cancelled separately, by
     * handleEvent on the end event.
     */
    public final void resetViews() {
        // Child 0 is removed only when it is a surface, as attachSurface puts it at index 0. The
        // local surface goes back to the callback; the remote one is only dropped, and clearing
        // otherSurface makes the next remote video event build a new renderer.
        if (myContainer.getChildCount() > 0 && myContainer.getChildAt(0) instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) myContainer.getChildAt(0);
            myContainer.removeView(surfaceView);
            if (null != callBack) {
                callBack.onSurfaceRemoved(surfaceView);
            }
        }
        if (otherContainer.getChildCount() > 0 && otherContainer.getChildAt(0) instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) otherContainer.getChildAt(0);
            otherContainer.removeView(surfaceView);
            otherSurface = null;
        }

        progressLayout.setVisibility(GONE);
        contributionLayout.setVisibility(GONE);
        centerPk.setVisibility(GONE);
        myResult.setVisibility(GONE);
        otherResult.setVisibility(GONE);
        otherTip.setVisibility(View.GONE);
        otherMuteView.setVisibility(GONE);
        otherMuteView.setSelected(false);
        otherInfoLayout.setVisibility(GONE);
        timeLayout.setVisibility(GONE);

        rectifyLayout.setVisibility(GONE);
        leaveText.setVisibility(GONE);
        setVisibility(View.GONE);
    }

    /**
     * The surface is first removed from any current parent, because addView throws
     * IllegalStateException for a child that already has one. Index 0 puts it under the
     * container's other children, which is the slot resetViews checks. The media-overlay flag lets
     * it draw above another SurfaceView in the window.
     */
    public final void attachSurface(ViewGroup parent, SurfaceView surface) {
        if (null != surface) {
            ViewGroup parent1 = (ViewGroup) surface.getParent();
            if (null != parent1) {
                parent1.removeView(surface);
            }
        }
        parent.addView(surface, 0, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        surface.setZOrderMediaOverlay(true);
    }

    /**
     * A value below 1 does nothing and leaves any running timer going. Otherwise the text shows
     * the full time at once, the old timer is cancelled, and a new one ticks each second.
     */
    public final void startCountdown(int seconds) {
        if (seconds < 1) {
            return;
        }
        timeText.setText(TimeFormatter.formatSeconds(seconds));
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, so 89 400 ms left shows as 89 seconds.
                long seconds = millisUntilFinished / 1000;
                if (null != timeText) {
                    timeText.setText(TimeFormatter.formatSeconds(seconds));
                }
                if (seconds == 0L) {
                    MLog.d("pkdebug", "ws onTick");
                }
            }

            public void onFinish() {
                if (null != timeText) {
                    timeText.setText("00:00");
                }
                MLog.d("pkdebug", "ws onFinish");
            }
        };
        countDownTimer.start();
    }

    /**
     * Sets my side's status from the live status: 0 hides both notes, 1 shows the leave text, and
     * 2 shows the rectify layout, each with the describe string. Other values change nothing.
     */
    public void updateLiveStatus(LiveFight fight) {
        if (fight.getLive_status() == 0) {
            myRectifyLayout.setVisibility(GONE);
            myLeaveText.setVisibility(GONE);
        } else if (fight.getLive_status() == 1) {
            myRectifyLayout.setVisibility(GONE);
            myLeaveText.setVisibility(VISIBLE);
            myLeaveText.setText(fight.getLive_describe());
        } else if (fight.getLive_status() == 2) {
            myRectifyLayout.setVisibility(VISIBLE);
            myLeaveText.setVisibility(GONE);
            myRectifyText.setText(fight.getLive_describe());
        }
    }

    /**
     * Uses the same status codes for the other side. When the status is 1 or 2, it also hides the
     * mute button and the opponent info. Other values change nothing.
     */
    public void updateCoverState(LiveFight fight) {
        if (fight.getLive_status() == 0) {
            rectifyLayout.setVisibility(GONE);
            leaveText.setVisibility(GONE);
            otherMuteView.setVisibility(VISIBLE);
            otherInfoLayout.setVisibility(VISIBLE);
        } else if (fight.getLive_status() == 1) {
            rectifyLayout.setVisibility(GONE);
            leaveText.setVisibility(VISIBLE);
            leaveText.setText(fight.getLive_describe());
            otherMuteView.setVisibility(GONE);
            otherInfoLayout.setVisibility(GONE);
        } else if (fight.getLive_status() == 2) {
            rectifyLayout.setVisibility(VISIBLE);
            leaveText.setVisibility(GONE);
            rectifyText.setText(fight.getLive_describe());
            otherMuteView.setVisibility(GONE);
            otherInfoLayout.setVisibility(GONE);
        }
    }

    /**
     * A null fight resets my bar to half the screen and both labels to 0. Otherwise my bar gets
     * screen × score / total, with the product done in long so it cannot overflow int. For
     * example, 1080 × 300 / 1000 gives 324. A result below minBarWidth, or above the screen width
     * minus minBarWidth, is clamped to that limit. A total of 0 or less leaves the bar and labels
     * unchanged.
     */
    public void updateScore(LiveFight fight) {
        ViewGroup.LayoutParams layoutParams = myScore.getLayoutParams();
        if (null == fight) {
            layoutParams.width = DisplayHelper.getWidthPixels() / 2;
            myScore.setLayoutParams(layoutParams);
            myScore.setText(String.format("我方 %d", 0));
            otherScore.setText(String.format("%d 对方", 0));
            return;
        }
        if (fight.getTotal_score() > 0) {
            int width = (int) ((long) DisplayHelper.getWidthPixels() * fight.getScore()
                    / fight.getTotal_score());
            if (width < minBarWidth) {
                width = minBarWidth;
                layoutParams.width = width;
            } else if (width > DisplayHelper.getWidthPixels() - minBarWidth) {
                width = DisplayHelper.getWidthPixels() - minBarWidth;
                layoutParams.width = width;
            } else {
                layoutParams.width = width;
            }
            myScore.setLayoutParams(layoutParams);
            myScore.setText(String.format("我方 %d", fight.getScore()));
            otherScore.setText(String.format("%d 对方", fight.getOther_score()));
        }
    }

    /**
     * The rank list goes to my adapter or to the other side's adapter, chosen by the flag.
     */
    public void updateRanks(LiveFight fight, boolean isCurrentUser) {
        List<User> users = fight.getRanks();
        if (isCurrentUser) {
            myAdapter.setUsers(users);
        } else {
            otherAdapter.setUsers(users);
        }
    }

    public void setCallBack(PKCallback callBack) {
        this.callBack = callBack;
    }

    public interface PKCallback {
        void onSurfaceRemoved(SurfaceView surface);

        void onCoverClick();

        void onFollowToggle(boolean isFollowed);

        void onMuteToggle(boolean isMuted);
    }

    /**
     * With no callback set, clicks do nothing, so the mute button's selected state does not change
     * either. The selected state holds the muted flag, and each click flips it and reports the new
     * value.
     */
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (null == callBack) {
                return;
            }
            if (v.getId() == R.id.cl_root) {
            } else if (v.getId() == R.id.iv_other_mute) {
                boolean isMuted = otherMuteView.isSelected();
                otherMuteView.setSelected(!isMuted);
                callBack.onMuteToggle(!isMuted);
            } else if (v.getId() == R.id.view_other_cover) {
                callBack.onCoverClick();
            }
        }
    };

    /**
     * Only the follow flag is passed on; the clicked view and user are not given to the callback.
     */
    public AlbumPagerAdapter.OnContributionItemListener contributionItemListener = new AlbumPagerAdapter.OnContributionItemListener() {
        @Override
        public void onContributionClick(View clickView, User user,
                                        boolean isFollowed) {
            if (null == callBack) {
                return;
            }
            callBack.onFollowToggle(isFollowed);
        }
    };

}
