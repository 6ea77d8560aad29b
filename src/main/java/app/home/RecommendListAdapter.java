/*
 * Binds the presenter's user list into rows of two kinds, a banner carousel or a user card, and
 * plays a user's voice clip from a card. The adapter keeps no list of its own: the count, view
 * type and bind all read the presenter by position, and the view type is the layout id itself.
 * Each holder gets one click listener, which reads the bound position from holder.flags. A voice
 * tap downloads the clip, then posts a runnable on the row's animation view; the runnable stops
 * the previous row's animation, records the new holder and position, and starts playback on the
 * one shared AudioPlayer.
 */
package app.home;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.app.adapter.BannerNested;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.makeramen.roundedimageview.RoundedImageView;
import com.vallatec.recommend.R;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import api.AppFacade;
import audio.AudioPlayer;
import app.call2.CallDialogManager;
import listener.NormalClickListener;
import image.ImageLoader;
import download.DownloadCallback;
import event.AlbumClickEvent;
import format.TimeFormatter;
import transfer.DownloadResult;
import app.ui.list.BannerPageAdapter;
import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

public class RecommendListAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    /**
     * One player shared by all rows, so starting a clip on one card goes through the same object
     * that may be playing another.
     */
    private AudioPlayer audioPlayer;
    /**
     * -1 until a clip has been started; compared with a detaching holder's position in
     * onViewDetachedFromWindow.
     */
    private int playingPosition = -1;
    /**
     * Holder of the card that last started a clip; stopAudioAnimation resets this row.
     */
    private BaseViewHolder currentHolder;
    private ImageLoader avatarLoader;

    private HomePresenter presenter;
    private FragmentActivity activity;

    public RecommendListAdapter(FragmentActivity activity, HomePresenter presenter) {
        this.presenter = presenter;
        avatarLoader = new ImageLoader();
        audioPlayer = new AudioPlayer();
        this.activity = activity;
    }

    @Override
    public int getDefaultLayoutId() {
        // Unused default, since resolveLayoutId maps every view type straight to a layout.
        return 0;
    }

    // 视图类型就是布局id
    @Override
    public int resolveLayoutId(int viewType) {
        // Works because getItemViewType returns layout resource ids as view types.
        return viewType;
    }

    @Override
    public int getItemViewType(int position) {
        User user = presenter.getUser(position);
        // A user entry whose banner list is non-empty becomes a banner row; null users and users
        // without banners fall through to the card layout.
        if(user  != null && user.getBanners() != null && user.getBanners().size() > 0) {
            return R.layout.layout_banner_view_home;
        }

        return R.layout.item_tmyhrecommend;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUser(position);
        // A null user leaves the recycled row as it was, and holder.flags is not updated either.
        if(user == null) return;

        // Recomputed here so the bind uses the same rule that chose the layout.
        int viewType = getItemViewType(position);
        if(viewType == R.layout.item_tmyhrecommend) {
            // Tags the row view with its position under the avatar id.
            holder.itemView.setTag(R.id.iv_avatar,position);
            avatarLoader.displayImage(user.getAvatar_url()
                    ,holder.getImageView(R.id.iv_avatar)
                    ,BaseUtil.getDefaultAvatar(user.getSex()));

            holder.setTextOrGone(R.id.tv_nickname, user.getNickname());
            // Color.parseColor throws IllegalArgumentException on a string it cannot read, so this
            // value must be a valid color string.
            if(!TextUtils.isEmpty(user.getNickname_color())){
                holder.setTextColor(R.id.tv_nickname,
                        Color.parseColor(user.getNickname_color()));
            }
            // A real-person user gets the ID-card icon when both ID flags are set, and the plain
            // auth icon otherwise; anyone else gets no icon.
            if(user.isRealAuthPerson()) {
                if(user.isAuthIdCard() && user.isIs_show_id_card_icon()){
                    holder.setImageRes(R.id.iv_auth,R.mipmap.icon_home_idcad_auth);
                    holder.setVisibility(R.id.iv_auth,View.VISIBLE);
                } else {
                    holder.setImageRes(R.id.iv_auth,R.mipmap.icon_home_auth);
                    holder.setVisibility(R.id.iv_auth,View.VISIBLE);
                }

            } else {
                holder.setVisibility(R.id.iv_auth, View.GONE);
            }

            // Shows at most one badge, by priority: full voice room first, then living, then new
            // user. A living new user shows only the live badge.
            if(user.isFullVoiceRoom()) {
                holder.setVisibility(R.id.iv_voice_room_status, View.VISIBLE);
                holder.setVisibility(R.id.iv_live_status, View.GONE);
                holder.setVisibility(R.id.iv_new_user, View.GONE);
            } else if (user.isLiving()) {
                holder.setVisibility(R.id.iv_voice_room_status, View.GONE);
                holder.setVisibility(R.id.iv_live_status, View.VISIBLE);
                holder.setVisibility(R.id.iv_new_user, View.GONE);
            } else if(user.isIs_new_user()) {
                holder.setVisibility(R.id.iv_voice_room_status, View.GONE);
                holder.setVisibility(R.id.iv_live_status, View.GONE);
                holder.setVisibility(R.id.iv_new_user, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_voice_room_status, View.GONE);
                holder.setVisibility(R.id.iv_live_status, View.GONE);
                holder.setVisibility(R.id.iv_new_user, View.GONE);
            }

            // Example: age 25, height text "170cm" and occupation "teacher" give "25岁 | 170cm |
            // teacher". A male viewer sees occupation, any other viewer sees income. Empty parts
            // and their separators are left out.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(user.getAge()).append("岁");
            if(!TextUtils.isEmpty(user.getHeight_text())) {
                stringBuilder.append(" | ").append(user.getHeight_text());
            }
            if(presenter.getCurrentUser().isMan() && !TextUtils.isEmpty(user.getOccupation())) {
                stringBuilder.append(" | ").append(user.getOccupation());
            }
            if(!presenter.getCurrentUser().isMan() && !TextUtils.isEmpty(user.getIncome())) {
                stringBuilder.append(" | ").append(user.getIncome());
            }
            holder.setTextOrGone(R.id.tv_tags, stringBuilder);

            holder.setTextOrGone(R.id.tv_location, user.getCity_name());

            // Resets the animation view to the placeholder, because a recycled row may still show
            // another row's playing animation.
            SVGAImageView svgaSource = (SVGAImageView) holder.findView(R.id.svga_audio_play);
            svgaSource.setImageResource(R.mipmap.audio_play_placeholder);

            // Selected state follows the user's ringed flag; playAccostAnimation in the fragment
            // also sets it after an accost.
            holder.setSelectedState(R.id.iv_svga_container,user.isIs_ringed());

            // Text priority: monologue first, then voice clip, then description, else both hidden.
            // INVISIBLE keeps the hidden view's space, while GONE in the last branch drops it.
            if(!TextUtils.isEmpty(user.getMonologue())) {
                holder.setVisibility(R.id.tv_audio_container, View.INVISIBLE);
                holder.setTextOrGone(R.id.tv_monologue, user.getMonologue().trim());
            } else if(!TextUtils.isEmpty(user.getAudio_url())) {
                holder.setVisibility(R.id.tv_monologue, View.INVISIBLE);
                holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
                holder.setText(R.id.tv_audio, TimeFormatter.formatDuration(user.getAudio_duration()));
            } else if(!TextUtils.isEmpty(user.getDescription())) {
                holder.setVisibility(R.id.tv_audio_container, View.INVISIBLE);
                holder.setTextOrGone(R.id.tv_monologue, user.getDescription().trim());
            } else {
                holder.setVisibility(R.id.tv_audio_container, View.GONE);
                holder.setVisibility(R.id.tv_monologue, View.GONE);
            }

            // The noble icon shows only when an icon url exists.
            if(TextUtils.isEmpty(user.getNoble_icon_url())) {
                holder.setVisibility(R.id.iv_noble, View.GONE);
            } else {
                holder.loadImageDefault(R.id.iv_noble, user.getNoble_icon_url());
                holder.setVisibility(R.id.iv_noble, View.VISIBLE);
            }

            // Avatar layout params are changed in place and applied after the album size is known.
            RoundedImageView imageView = (RoundedImageView) holder.findView(R.id.iv_avatar);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();

            RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.recyclerview_album);
            // A new six-span grid and album adapter are built on every bind. Album preview rows
            // never exceed three, as the album adapter caps its count.
            GridLayoutManager myGrid = new GridLayoutManager(holder.itemView.getContext(), 6, GridLayoutManager.VERTICAL,false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(myGrid);

            AlbumPreviewAdapter albumPreviewAdapter = new AlbumPreviewAdapter(user.getAlbums());
            albumPreviewAdapter.setListener(new AlbumPreviewAdapter.AlbumClickListener(){
                @Override
                public void onAlbumClick(int position) {
                    // Tapped position is an index among the first three albums, which is the same
                    // index in the full list passed to the preview.
                    List<Album> imageItem = user.getAlbums();
                    List<LocalMedia> selectList = new ArrayList<>();
                    for (int i = 0; i < imageItem.size(); i++) {
                        LocalMedia item = new LocalMedia();
                        item.setMimeType("image/jpeg");
                        item.setPath(imageItem.get(i).getFile_url());
                        selectList.add(item);
                    }
                    // The preview opens with the user id, the source tag "from_album", the tapped
                    // position and all of the user's albums.
                    presenter.getRouter().openPicturePreview(new AlbumClickEvent(user.getId(), "from_album", position, imageItem));
                }
            });
            recyclerView.setAdapter(albumPreviewAdapter);
            // Example: a user with albums gets a 64x90 dp avatar; without albums it is 64x64 dp.
            if(user.getAlbums() != null && !user.getAlbums().isEmpty()) {
                params.height = DisplayHelper.dp2px(90);
            } else {
                params.height = DisplayHelper.dp2px(64);
            }

            params.width = DisplayHelper.dp2px(64);

            imageView.setLayoutParams(params);
        } else {
            // Banner rows bind only the carousel; the user's other fields are not shown.
            bindBanners((BannerNested) holder.findView(R.id.banner_home_top), user.getBanners());
        }
        // The bound position is stored on the holder, and UserItemClickListener reads it back when
        // a view is tapped.
        holder.flags = position;
        holder.itemView.setTag(holder);
    }

    /**
     * Does nothing when the view or the data is missing or empty. Otherwise it builds a fresh page
     * adapter each time and ties the carousel to the activity's lifecycle.
     */
    public void bindBanners(BannerNested nestedBanner, List<Banner> datas){
        if (nestedBanner == null || datas == null || datas.size() == 0)
            return;
        BannerAdapter adapter = new BannerPageAdapter(datas);
        nestedBanner.setVisibility(View.VISIBLE);
        // Passes true to the carousel's setIntercept before the adapter is set.
        nestedBanner.setIntercept(true);
        nestedBanner.setAdapter(adapter);
        nestedBanner.addBannerLifecycleObserver(activity).setIndicator(new CircleIndicator(activity));
        adapter.setOnBannerListener((OnBannerListener<Banner>) (banner, position) -> {
            onBannerClick(banner, position);
        });
    }

    /**
     * Banners without a redirect url are ignored when tapped.
     */
    private void onBannerClick(Banner banner, int position) {
        if(banner != null && !TextUtils.isEmpty(banner.getRedirect_url())) {
            presenter.getRouter().openUrl(banner.getRedirect_url());
        }
    }

    @Override
    public int getItemCount() {
        // Row count is the presenter's user list size, banner entries included.
        return presenter.getUsers().size();
    }

    @Override
    public void onHolderCreated(BaseViewHolder holder) {
        // One listener instance serves the accost button, avatar, voice area and the whole row,
        // and it tells them apart by view id.
        super.onHolderCreated(holder);
        UserItemClickListener listener = new UserItemClickListener(holder);
        holder.setClickListener(R.id.rl_accost,listener);
        holder.setClickListener(R.id.iv_avatar,listener);
        holder.setClickListener(R.id.tv_audio_container,listener);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Only the row that last started a clip stops the player, and only while it is playing;
        // the player is then released.
        if(holder.getAdapterPosition() == playingPosition) {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.stop();
                audioPlayer.release();
            }
        }
    }

    public class UserItemClickListener extends NormalClickListener {

        private BaseViewHolder holder;

        public UserItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // Uses the position saved at bind time rather than the holder's current adapter
            // position.
            int position = holder.flags;
            User user = presenter.getUser(position);
            if(user == null) return;

            if(v.getId() == R.id.rl_accost) {
                //招呼
                presenter.recommendUser(position);

            } else if(v.getId() == R.id.iv_avatar) {
                // With a click url set, the avatar opens that url; otherwise it opens the user's
                // detail page.
                if(TextUtils.isEmpty(user.getClick_url())){

                    AppFacade.getUserSession().openUserDetail(user.getId());
                    return;
                } else {
                    AppFacade.getUserSession().openUrl(user.getClick_url());
                    return;
                }

            } else if (v.getId() == R.id.tv_audio_container) {
                // Voice taps are ignored while the call dialog manager reports busy.
                if(CallDialogManager.getInstance().isBusy()) return;
                downloadAudio(user.getAudio_url(),audioPlayer,holder);

            } else {
                // Any other tapped view, including the row itself, opens the user's detail page.
                AppFacade.getUserSession().openUserDetail(user.getId());
            }
        }

    }

    /**
     * 停止音频相关动画
     */
    public void stopAudioAnimation() {
        // Resets the previous card: it calls x(true) on its animation view, puts back the
        // placeholder image and clears the audio icon's selected state.
        if(currentHolder == null) return;
        final SVGAImageView svgaSource = (SVGAImageView) currentHolder.findView(R.id.svga_audio_play);
        final AnsenImageView audioView = (AnsenImageView) currentHolder.findView(R.id.iv_audio);
        if(svgaSource!=null){
            svgaSource.x(true);
            svgaSource.setImageResource(R.mipmap.audio_play_placeholder);
        }
        if(audioView!=null){
            audioView.setSelected(false);
        }

    }

    /**
     * Both pauseAudio and stopAudio call stop on the shared player.
     */
    public void pauseAudio() {
        if(audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    public void stopAudio() {
        if(audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    public boolean isAudioPlaying() {
        // False when there is no player.
        return audioPlayer != null && audioPlayer.isPlaying();
    }

    //预加载音频,然后更新itemView 播放动画
    public final void downloadAudio(@NonNull String url, @NonNull AudioPlayer player, @NonNull BaseViewHolder holder) {
        // Playback starts only after the download reports a path; the callback keeps this adapter,
        // the tapped holder and the player.
        DownloadUtil.load(url, new AudioUrlCallback(this, holder, player));
    }

    public class AudioUrlCallback implements DownloadCallback {

        private final RecommendListAdapter adapter;
        private final BaseViewHolder holder;
        private final AudioPlayer player;

        public AudioUrlCallback(RecommendListAdapter adapter, BaseViewHolder holder, AudioPlayer player) {
            this.adapter = adapter;
            this.holder = holder;
            this.player = player;
        }

        @Override
        public void onDownloaded(String parameter, DownloadResult downloadResult) {
            // An empty path means nothing is played and the row keeps its current state.
            if(!TextUtils.isEmpty(parameter)) {
                final SVGAImageView svgaSource = (SVGAImageView) holder.findView(R.id.svga_audio_play);
                final AnsenImageView audioView = (AnsenImageView) holder.findView(R.id.iv_audio);
                // Posting on the view queue runs playback and view changes on the UI thread after
                // the download callback.
                svgaSource.post(new AudioPlayRunnable(this,svgaSource,parameter,audioView));
            }
        }

        public class AudioPlayRunnable implements Runnable {
            private final AudioUrlCallback callback;
            private final SVGAImageView svgaSource;
            private final String path;
            private final AnsenImageView iv_audio;

            public AudioPlayRunnable(AudioUrlCallback callback, SVGAImageView svgaSource, String parameter, AnsenImageView iv_audio) {
                this.callback = callback;
                this.svgaSource = svgaSource;
                this.path = parameter;
                this.iv_audio = iv_audio;
            }

            @Override
            public void run() {

                // Must run before currentHolder is replaced, or the previously playing row would
                // keep its animation.
                callback.adapter.stopAudioAnimation();

                currentHolder = callback.holder;
                // Recorded so a detaching row can tell whether it is the one playing.
                playingPosition = callback.holder.getAdapterPosition();
                callback.player.play(svgaSource.getContext(),
                        "file://"+path, svgaSource, iv_audio,"dynamic_audio_play.svga");
            }
        }

    }
}
