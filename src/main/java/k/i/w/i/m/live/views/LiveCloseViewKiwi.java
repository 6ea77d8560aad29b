/*
 * Shows the end-of-broadcast card for a host: avatar, nickname, two levels, noble icon, nameplate
 * and a follow toggle, all filled by bindRoom from a Room that the view keeps. Clicks go to the
 * CloseCallback. Back-home calls finish, the avatar passes the host's user id, and the follow text
 * calls onFollow or onUnfollow depending on the kept room's following flag. The view never flips
 * the follow state by itself. The caller reports the outcome through setFollowing, which updates
 * both the kept room and the follow text's selected state. show and hide keep the visible flag
 * that isShowing returns.
 */
package k.i.w.i.m.live.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.Room;
import com.app.svga.SVGAImageView;
import com.app.views.LevelView;

import k.i.w.i.m.live.R;

import image.ImageLoader;

import listener.NormalClickListener;

/**
 * 直播关闭显示
 */

public class LiveCloseViewKiwi extends RelativeLayout {
    /**
     * Set through setCallBack. Every click handler checks it for null before using it.
     */
    public CloseCallback callBack;
    public boolean visible;
    public TextView nicknameText, followText, backHomeText;
    public ImageView avatarView, nobleView;
    public LevelView fortuneLevel, liveLevel;
    /**
     * Holds the last non-null Room passed to bindRoom. The avatar and follow handlers read the
     * host id and follow flag from it when the click happens.
     */
    public Room room;
    public ImageLoader imageLoader;
    public SVGAImageView nameplateView;

    public LiveCloseViewKiwi(Context context) {

        this(context, null);
    }

    public LiveCloseViewKiwi(Context context, AttributeSet attrs) {
        super(context, attrs);
        callBack = null;
        imageLoader = null;
        // init replaces the null loader set just above, so imageLoader is ready once the
        // constructor returns.
        init(context);
    }

    public void hide() {
        setVisibility(View.GONE);
        visible = false;
    }

    public void init(Context context) {
        View root = LayoutInflater.from(context).inflate(
                R.layout.layout_live_close_kiwi, this, true);
        imageLoader = new ImageLoader(-1);
        avatarView = root.findViewById(R.id.iv_avatar);
        followText = root.findViewById(R.id.tv_follow);
        nicknameText = root.findViewById(R.id.tv_nickname);
        backHomeText = root.findViewById(R.id.tv_backhome);
        liveLevel = root.findViewById(R.id.live_level);
        fortuneLevel = root.findViewById(R.id.fortune_level);
        nobleView = root.findViewById(R.id.iv_noble);
        // The layout was inflated with attachToRoot set to true, so searching from this view
        // reaches the same subtree that root does.
        nameplateView = findViewById(R.id.svga_nameplate_tag);

        avatarView.setOnClickListener(clickListener);
        backHomeText.setOnClickListener(clickListener);
        root.findViewById(R.id.rl_root).setOnClickListener(clickListener);
    }

    public boolean isShowing() {
        return visible;
    }

    public void show() {
        setVisibility(View.VISIBLE);
        visible = true;
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_backhome) {
                if (null != callBack)
                    callBack.finish();
            } else if (v.getId() == R.id.iv_avatar) {
                if (null != callBack)
                    callBack.onAvatarClick(room.getUser_id());
            } else if (v.getId() == R.id.rl_root) {
            }
        }
    };

    /**
     * A null view is skipped. An empty URL hides the nameplate, a URL containing ".svga" plays in
     * the view, and any other URL loads as a still image.
     */
    public final void loadNameplate(SVGAImageView view, String url) {
        if (null == view) {
            return;
        }
        view.x(true);
        if (TextUtils.isEmpty(url)) {
            view.setVisibility(GONE);
            return;
        }
        view.setVisibility(VISIBLE);
        // .svga 地址按动画播放, 其余按普通图片加载
        if (url.contains(".svga")) {
            view.M(url);
        } else {
            imageLoader.displayImage(url, view);
        }
    }

    /**
     * A null room is ignored and the card keeps its earlier contents. The room is stored first so
     * that the click handlers read this room.
     */
    public void bindRoom(final Room room) {
        if (null == room) {
            return;
        }
        this.room = room;
        imageLoader.displayImageWithDefault(this.room.getAvatar_url(), avatarView,
                R.mipmap.icon_default_avatar);
        nicknameText.setText(this.room.getNickname());
        followText.setSelected(this.room.isFollowing());
        // A new listener replaces the old one on every bind. It reads the outer room field at
        // click time, not the parameter, so a flag changed later by setFollowing decides the
        // action. For example, after setFollowing(true) a click calls onUnfollow.
        followText.setOnClickListener(new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (null != callBack) {
                    if (LiveCloseViewKiwi.this.room.isFollowing())
                        callBack.onUnfollow(LiveCloseViewKiwi.this.room.getUser_id());
                    else
                        callBack.onFollow(LiveCloseViewKiwi.this.room.getUser_id());
                }
            }
        });
        liveLevel.setLevel(room.getLive_level_info());
        fortuneLevel.setLevel(room.getFortune_level_info());

        if (!TextUtils.isEmpty(this.room.getNoble_icon_url())) {
            nobleView.setVisibility(View.VISIBLE);
            imageLoader.displayImage(this.room.getNoble_icon_url(), nobleView);
        } else {
            nobleView.setVisibility(View.GONE);
        }
        loadNameplate(nameplateView, this.room.getNameplate_url());
    }

    /**
     * Updates the kept room only if one is bound, but always updates the selected state of the
     * follow text. This keeps the next follow click in step with what is shown.
     */
    public void setFollowing(boolean follow) {
        if (null != room) {
            room.setFollowing(follow);
        }
        followText.setSelected(follow);
    }

    public void setCallBack(CloseCallback callBack) {
        this.callBack = callBack;
    }

    public interface CloseCallback {
        public void onFollow(int uid);

        public void onUnfollow(int uid);

        public void finish();

        public void onAvatarClick(int uid);
    }

}
