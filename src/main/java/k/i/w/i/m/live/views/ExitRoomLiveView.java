/*
 * Shows a notice to a viewer who can no longer watch a room, with a host card (nickname, two
 * levels, noble icon, avatar, nameplate) and a tip chosen from the room's watch status. bindRoom
 * fills every part from one Room. show and hide change visibility and also keep the visible flag
 * that isShowing reports, so a direct setVisibility call leaves that flag stale. The back-home
 * text calls finish on the ExitCallback given to setCallBack. init runs from the constructor, so
 * all view fields exist before bindRoom is called.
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
 * 被对方拉黑或被踢出直播间时的提示页
 */

public class ExitRoomLiveView extends RelativeLayout {
    /**
     * Stays null until setCallBack is called; a back-home click made before then does nothing.
     */
    public ExitCallback callBack = null;

    public boolean visible;
    public TextView nicknameText, tipText, backHomeText;
    public ImageView avatarView, nobleView, tipImage;
    public SVGAImageView nameplateView;
    public LevelView fortuneLevel, liveLevel;
    public ImageLoader imageLoader;

    public ExitRoomLiveView(Context context) {
        this(context, null);
    }

    public ExitRoomLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void hide() {
        setVisibility(View.GONE);
        visible = false;
    }

    public void init(Context context) {
        View root = LayoutInflater.from(context).inflate(
                R.layout.widget_exit_room_kiwi, this, true);
        // One loader serves the noble icon, the avatar and any nameplate URL that is not an .svga
        // file.
        imageLoader = new ImageLoader(-1);
        avatarView = root.findViewById(R.id.iv_avatar);
        nobleView = (ImageView) root.findViewById(R.id.iv_noble);
        nicknameText = root.findViewById(R.id.tv_nickname);
        nameplateView = root.findViewById(R.id.svga_nameplate_tag);
        fortuneLevel = root.findViewById(R.id.fortune_level);
        liveLevel = (LevelView) root.findViewById(R.id.live_level);
        tipImage = (ImageView) root.findViewById(R.id.iv_tip);
        tipText = (TextView) root.findViewById(R.id.textView);
        backHomeText = (TextView) root.findViewById(R.id.tv_backhome);
        // Both clicks go to one listener, which tells them apart by view id.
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
            } else if (v.getId() == R.id.rl_root) {
            }
        }
    };

    /**
     * A null view is ignored. A null or empty URL hides the nameplate. Any other URL shows it, and
     * the substring test means a URL such as "x.svga?v=2" still counts as an animation.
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
     * The room must not be null, because its getters are called at once.
     */
    public void bindRoom(Room room) {
        nicknameText.setText(room.getNickname());
        fortuneLevel.setLevel(room.getFortune_level_info());
        liveLevel.setLevel(room.getLive_level_info());

        // The noble icon is shown for a non-empty URL and hidden for an empty one.
        if (!TextUtils.isEmpty(room.getNoble_icon_url())) {
            nobleView.setVisibility(View.VISIBLE);
            imageLoader.displayImage(room.getNoble_icon_url(), nobleView);
        } else {
            nobleView.setVisibility(View.GONE);
        }
        // The avatar falls back to icon_home_default when its URL cannot be shown.
        imageLoader.displayImageWithDefault(room.getAvatar_url(), avatarView,
                R.mipmap.icon_home_default);
        loadNameplate(nameplateView, room.getNameplate_url());

        // Status 1 gives the blocked tip and 2 the kicked-out tip. Any other value leaves the tip
        // image and text as the layout or an earlier bind left them.
        if (room.getWatch_status() == 1) {
            tipImage.setImageResource(R.mipmap.icon_see_live_black_tip);
            tipText.setText("您已被对方拉黑");
        } else if (room.getWatch_status() == 2) {
            tipText.setText("您已被踢出直播间");
            tipImage.setImageResource(R.mipmap.icon_see_live_kick_out_tip);
        }
    }

    public void setCallBack(ExitCallback callBack) {
        this.callBack = callBack;
    }

    public interface ExitCallback {
        public void finish();
    }

}
