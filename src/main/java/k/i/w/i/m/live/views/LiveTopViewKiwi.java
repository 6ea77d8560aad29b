/*
 * A live-room header that shows the anchor's avatar, name, this-show profit, follow button, level
 * text, hot-rank badge, online count and a horizontal list of online users. bindRoom fills the
 * static anchor fields and stores the Room as a view tag, keyed by each view's own id, on the
 * anchor block, the top info block and the follow button. updateProfit applies pushed updates and
 * stores the hot-rank click URL the same way, and bindRank feeds the online list. One click
 * listener reads those tags and forwards the actions to OnTopActionListener, so tag-dependent
 * clicks do nothing until bindRoom or updateProfit has run.
 */
package k.i.w.i.m.live.views;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenLinearLayout;
import com.braletia.shape.AnsenRelativeLayout;
import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomRank;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.views.LevelView;
import com.makeramen.roundedimageview.RoundedImageView;

import adapter.AnchorOnlineAdapter;

import api.AppFacade;

import image.ImageLoader;

import k.i.w.i.m.live.R;

import listener.NormalClickListener;

/**
 * 直播室顶部信息浮层+贡献榜
 */
public class LiveTopViewKiwi extends RelativeLayout {

    public ImageLoader imageLoader;
    public TextView nickNameView, followView, onlineNumView, diamondNumView, profitView;
    public RecyclerView onlineListView;
    public RoundedImageView avatarView;
    public ImageView closeView;
    public AnsenLinearLayout topInfoLayout;
    public AnsenRelativeLayout anchorInfoLayout;
    public AnsenTextView hotRankView;
    public LevelView levelView;

    public AnsenTextView durationView;


    public AnchorOnlineAdapter onlineAdapter;
    /**
     * Stays null until setCallBack is called; while it is null, clickListener ignores every click.
     */
    public OnTopActionListener callBack;

    public LiveTopViewKiwi(Context context) {
        this(context, null);
    }

    public LiveTopViewKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        // Because the layout is attached to this view, inflate returns this view itself, so
        // v.findViewById and plain findViewById search the same tree.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.layout_item_live_top_info_kiwi, this, true);
        imageLoader = new ImageLoader(-1);

        anchorInfoLayout = v.findViewById(R.id.rl_anchor_info);
        avatarView = v.findViewById(R.id.iv_anchor_avatar);
        nickNameView = v.findViewById(R.id.tv_nick_name);
        followView = (TextView) v.findViewById(R.id.tv_follow);
        profitView = (TextView) v.findViewById(R.id.tv_profit);
        hotRankView = v.findViewById(R.id.tv_hot_rank);
        onlineNumView = (TextView) v.findViewById(R.id.tv_onine_num);
        diamondNumView = (TextView) v.findViewById(R.id.tv_diamond_num);
        topInfoLayout = v.findViewById(R.id.ll_top_info);
        levelView=(LevelView)v.findViewById(R.id.level_live);
        closeView = v.findViewById(R.id.iv_close);
        onlineListView = v.findViewById(R.id.recyclerView_online_list);
        durationView = findViewById(R.id.tv_duration);

        // The adapter starts with no data; bindRank supplies the rank data and clearData empties
        // it again.
        onlineAdapter = new AnchorOnlineAdapter(null, context);
        onlineListView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        onlineListView.setAdapter(onlineAdapter);

        // All six views share one listener, which tells them apart by view id.
        anchorInfoLayout.setOnClickListener(clickListener);
        onlineNumView.setOnClickListener(clickListener);
        topInfoLayout.setOnClickListener(clickListener);
        followView.setOnClickListener(clickListener);
        hotRankView.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
    }


    /**
     * 更新实时收益
     */
    public void updateProfit(Room room) {
        if (room == null) {
            return;
        }
        MLog.r("推送收益: " + room.getDiamond_amount());

        setProfitText(room.getDiamond_amount());

        // When live_level_info is absent, the top info block keeps its current visibility; an
        // empty describe hides it and a non-empty one shows it with the level.
        if (room.getLive_level_info() != null) {
            String describe = room.getLive_level_info().getDescribe();
            if (TextUtils.isEmpty(describe)) {
                topInfoLayout.setVisibility(GONE);
            } else {
                levelView.setLevelInfo(room.getLive_level_info(),true);
                diamondNumView.setText(describe);
                topInfoLayout.setVisibility(VISIBLE);
            }
        }

        if (room.getHot_rank_info() != null && !TextUtils.isEmpty(room.getHot_rank_info().getContent())) {
            hotRankView.setText(Html.fromHtml(room.getHot_rank_info().getContent()));
            hotRankView.setVisibility(VISIBLE);
            // The tag key must be the view's own id, because clickListener reads tags with
            // v.getTag(v.getId()); here the value is a String URL, not a Room.
            hotRankView.setTag(hotRankView.getId(), room.getHot_rank_info().getClick_url());
        } else {
            hotRankView.setVisibility(GONE);
        }

        // An empty online count leaves the previous text and visibility in place; this method
        // never hides the count.
        if (onlineNumView != null && !TextUtils.isEmpty(room.getOnline_user_num())) {
            onlineNumView.setText(room.getOnline_user_num());
            onlineNumView.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides the count, level block and follow button, blanks the profit and empties the list; the
     * name, avatar, hot-rank badge and duration keep their values.
     */
    public void clearData() {
        onlineNumView.setVisibility(View.GONE);
        topInfoLayout.setVisibility(View.GONE);
        followView.setVisibility(View.GONE);
        profitView.setText("");
        onlineAdapter.bindData(null);
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            Object tag = v.getTag(v.getId());
            if (callBack == null) {
                return;
            }
            // For the anchor block, top info and follow button, the tag must be the Room stored by
            // bindRoom; if it is missing, the click is dropped.
            if (v.getId() == R.id.rl_anchor_info) {
                if (tag != null) {
                    callBack.onAnchorInfoClick((Room) tag);
                }
            } else if (v.getId() == R.id.ll_top_info) {
                if (tag != null) {
                    callBack.onTopInfoClick((Room) tag);
                }
            } else if (v.getId() == R.id.tv_onine_num) {
                callBack.onOnlineNumClick();
            } else if (v.getId() == R.id.tv_follow) {
                if (tag != null) {
                    callBack.onFollowClick(((Room) tag).getUser_id());
                }
            } else if (v.getId() == R.id.iv_close) {
                callBack.onClose();
            } else if (v.getId() == R.id.tv_hot_rank) {
                // The hot-rank tag holds the URL from updateProfit and is opened through the user
                // session.
                if (tag != null) {
                    String url = (String) tag;
                    AppFacade.getUserSession().openUrl(url);
                }
            }
        }
    };

    public void hideFollow() {
        followView.setVisibility(View.GONE);
    }

    public void bindRoom(Room room, boolean isMine) {
        if (room == null) {
            return;
        }

        imageLoader.display(room.getAvatar_url(), avatarView,
                BaseUtil.getDefaultAvatar(room.getSex()));
        nickNameView.setText(room.getShowName());


        setProfitText(room.getDiamond_amount());


        // For the viewer's own room the follow button is hidden and gets no tag; otherwise it
        // shows only while the room is not followed.
        if (isMine) {
            followView.setVisibility(View.GONE);
        } else {
            followView.setVisibility(room.isFollowing() ? View.GONE : View.VISIBLE);
            followView.setTag(followView.getId(), room);
        }
        anchorInfoLayout.setTag(anchorInfoLayout.getId(), room);

        topInfoLayout.setTag(topInfoLayout.getId(), room);


    }

    public void bindRank(RoomRank roomRank, boolean isMine) {
        onlineAdapter.bindData(roomRank);

        // roomRank is dereferenced here, so callers must pass a non-null value.
        if (!TextUtils.isEmpty(roomRank.getOnline_user_num())) {
            onlineNumView.setText(roomRank.getOnline_user_num());
            onlineNumView.setVisibility(VISIBLE);
        }
    }

    public void setDuration(String txt) {
        durationView.setVisibility(VISIBLE);
        durationView.setText(txt);
    }

    public final void setProfitText(String diamond) {
        // diamond must be empty or a decimal integer string that fits in an int, otherwise
        // parseInt throws. For example, "" or "0" gives "本场: 0", "120" gives "本场: 120", and "007"
        // parses to 7 (non-zero) so the original text "本场: 007" is shown.
        if (TextUtils.isEmpty(diamond) || Integer.parseInt(diamond) == 0) {
            profitView.setText("本场: 0");
        } else {
            profitView.setText(String.format("本场: %s", diamond));
        }
    }


    public void setCallBack(OnTopActionListener callBack) {
        this.callBack = callBack;
        // The same listener is passed to the online-list adapter, so list actions and header
        // clicks reach one receiver.
        onlineAdapter.setActionListener(callBack);
    }

    public interface OnTopActionListener {
        /**
         * Not called in this class; it is available to the online-list adapter, which receives the
         * listener in setCallBack.
         */
        void onUserAction(User user, String type, boolean toDetail);

        void onClose();

        void onAnchorInfoClick(Room room);

        void onTopInfoClick(Room room);

        void onOnlineNumClick();

        /**
         * Receives the user id taken from the Room tagged on the follow button.
         */
        void onFollowClick(int userId);
    }
}
