/*
 * Renders the nearby list held by NearbyPresenter, where each position is either a banner row or a
 * user card, picked by getItemViewType returning a layout resource id that resolveLayoutId passes
 * straight through for inflation. bindItem fills the row and records its position in holder.flags,
 * which the single ItemClickHandler created per holder reads back at click time. Voice intros go
 * from a click through playAudio, which downloads the clip and then, on the UI thread, resets the
 * previously playing row and stores the new holder and position in mPlayingHolder and
 * currentPlayingPosition, state that onViewAttachedToWindow also reads.
 */
package nearby;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.AppFacade;

import audio.AudioPlayer;

import app.call2.CallDialogManager;

import download.DownloadCallback;

import com.braletia.shape.AnsenImageView;
import com.app.adapter.BannerNested;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.nearby.R;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import image.ImageLoader;

import transfer.DownloadResult;

import event.AlbumClickEvent;

import format.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

import listener.NormalClickListener;

import app.ui.list.BannerPageAdapter;
import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

public class NearbyAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public NearbyPresenter presenter;
    public FragmentActivity activity;
    public AudioPlayer player;
    // 保存正在播放的ViewHolder引用
    public BaseViewHolder mPlayingHolder;
    /**
     * Stays -1 until the first clip starts; after that it is the adapter position of the row whose
     * download finished last.
     */
    public int currentPlayingPosition = -1;

    public NearbyAdapter(FragmentActivity activity, NearbyPresenter presenter) {
        this.presenter = presenter;
        this.activity = activity;
        ImageLoader imageLoader = new ImageLoader();
        player = new AudioPlayer();
    }

    /**
     * Banner taps open the redirect URL through the presenter's router; a null banner or an empty
     * URL is ignored.
     */
    private void onBannerClick(Banner banner, int i) {
        if (banner != null && !TextUtils.isEmpty(banner.getRedirect_url())) {
            presenter.getRouter()
                    .openUrl(banner.getRedirect_url());
        }
    }

    /**
     * 播放音频
     *
     * @param url    音频url
     * @param player AudioPlayer
     */
    public final void playAudio(@NonNull String url, @NonNull AudioPlayer player, @NonNull BaseViewHolder holder) {
        // The clip is downloaded first and the callback receives its local path; an empty path
        // means nothing is played and the UI is left as it was.
        DownloadUtil.load(url, new DownloadCallback() {
            @Override
            public void onDownloaded(final String s, DownloadResult result) {
                if (!TextUtils.isEmpty(s)) {
                    final SVGAImageView svgaImageView = (SVGAImageView) holder.findView(R.id.svga_audio_play);
                    AnsenImageView imageView = (AnsenImageView) holder.findView(R.id.iv_audio);
                    // The row's views are looked up when the download finishes, and the UI work is
                    // posted to the animation view so it runs on the main thread whatever thread
                    // the callback arrived on.
                    svgaImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Resetting before mPlayingHolder is replaced restores the previous
                            // row's placeholder; doing it afterwards would reset the new row
                            // instead.
                            resetPlayingItem();
                            mPlayingHolder = holder;
                            currentPlayingPosition = holder.getAdapterPosition();
                            player.play(svgaImageView.getContext(), "file://" + s, svgaImageView, imageView, "dynamic_audio_play.svga");
                        }
                    });
                }
            }
        });
    }

    /**
     * 重置当前播放项的UI
     */
    public void resetPlayingItem() {
        if (mPlayingHolder != null) {
            SVGAImageView svgaImageView = (SVGAImageView)
                    mPlayingHolder.findView(R.id.svga_audio_play);
            AnsenImageView imageView = (AnsenImageView)
                    mPlayingHolder.findView(R.id.iv_audio);

            if (svgaImageView != null) {
                svgaImageView.x(true);
                svgaImageView.setImageResource(R.mipmap.audio_play_placeholder);
            }

            if (imageView != null) {
                imageView.setSelected(false);
            }
        }
    }

    public void bindBanners(BannerNested nested, List<Banner> banners) {
        // A missing view, a null list or an empty list returns early, so the banner view keeps
        // whatever visibility it already had.
        if (nested == null || banners == null || banners.size() == 0) {
            return;
        }
        BannerAdapter bannerAdapter = new BannerPageAdapter(banners);
        nested.setVisibility(View.VISIBLE);
        nested.setIntercept(true);
        nested.setAdapter(bannerAdapter);

        nested.addBannerLifecycleObserver(activity)//添加生命周期观察者
                .setIndicator(new CircleIndicator(activity));
        bannerAdapter.setOnBannerListener((OnBannerListener<Banner>) this::onBannerClick);
    }

    @Override
    public void bindItem(final BaseViewHolder holder, int i) {
        final User user = presenter.getUser(i);
        // A missing user returns before the flags and tag at the end are set, so the holder keeps
        // the values from its previous binding.
        if (user == null) {
            return;
        }
        // Any view type other than the user card is treated as a banner row, and only its banners
        // are bound.
        if (getItemViewType(i) != R.layout.item_cmyhnearby) {
            BannerNested nested = (BannerNested) holder.findView(R.id.banner_home_top);
            List<Banner> banners = user.getBanners();
            bindBanners(nested, banners);
        } else {

            holder.itemView.setTag(R.id.iv_avatar, i);
            holder.loadImageWithOptions(R.id.iv_avatar, user.getAvatar_url(), R.mipmap.icon_default_avatar);
            holder.setTextOrGone(R.id.tv_nickname, user.getNickname());
            if (!TextUtils.isEmpty(user.getNickname_color())) {
                // A non-empty color string is parsed with Color.parseColor, which throws
                // IllegalArgumentException on a malformed value; an empty one falls back to the
                // title color.
                holder.setTextColor(R.id.tv_nickname, Color.parseColor(user.getNickname_color()));
            } else {
                holder.setTextColor(R.id.tv_nickname, activity.getResources().getColor(R.color.title_color));
            }

            // Badges are exclusive in the order voice room, live, new user: a user who is both
            // live and new shows only the live badge, and a user with none of these flags shows
            // none.
            if (user.isFullVoiceRoom()) {
                holder.setVisibility(R.id.iv_voice_room_status, View.VISIBLE);
                holder.setVisibility(R.id.iv_live_status, View.GONE);
                holder.setVisibility(R.id.iv_new_user, View.GONE);
            } else if (user.isLiving()) {
                holder.setVisibility(R.id.iv_voice_room_status, View.GONE);
                holder.setVisibility(R.id.iv_live_status, View.VISIBLE);
                holder.setVisibility(R.id.iv_new_user, View.GONE);
            } else if (user.isIs_new_user()) {
                holder.setVisibility(R.id.iv_voice_room_status, View.GONE);
                holder.setVisibility(R.id.iv_live_status, View.GONE);
                holder.setVisibility(R.id.iv_new_user, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_voice_room_status, View.GONE);
                holder.setVisibility(R.id.iv_live_status, View.GONE);
                holder.setVisibility(R.id.iv_new_user, View.GONE);
            }

            // The ID-card icon needs all three flags; the real-person check alone gives the plain
            // auth icon, and without it the icon is hidden.
            if (user.isRealAuthPerson() && user.isAuthIdCard() && user.isIs_show_id_card_icon()) {
                holder.setImageRes(R.id.iv_auth, R.mipmap.icon_home_idcad_auth);
                holder.setVisibility(R.id.iv_auth, View.VISIBLE);
            } else if (user.isRealAuthPerson()) {
                holder.setImageRes(R.id.iv_auth, R.mipmap.icon_home_auth);
                holder.setVisibility(R.id.iv_auth, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_auth, View.GONE);
            }

            StringBuilder stringBuilder = new StringBuilder();
            // Builds the tag line from age, optional height, then occupation for a male viewer or
            // income otherwise: age 25, height "170cm" and a male viewer with occupation "teacher"
            // give "25岁 | 170cm | teacher". The gender tested is the viewer's from getCurrentUser,
            // not the listed user's.
            stringBuilder.append(user.getAge() + "岁");
            if (!TextUtils.isEmpty(user.getHeight_text())) {
                stringBuilder.append(" | " + user.getHeight_text());
            }
            if (presenter.getCurrentUser()
                    .isMan() && !TextUtils.isEmpty(user.getOccupation())) {
                stringBuilder.append(" | " + user.getOccupation());
            }
            if (!presenter.getCurrentUser()
                    .isMan() && !TextUtils.isEmpty(user.getIncome())) {
                stringBuilder.append(" | " + user.getIncome());
            }
            holder.setTextOrGone(R.id.tv_tags, stringBuilder);

            holder.setTextOrGone(R.id.tv_location, user.getLocation_text());

            // The text slot shows the monologue first, then a voice intro with its formatted
            // duration, then the description; the unused slot becomes INVISIBLE so it keeps its
            // space, and only when all three are empty do both become GONE.
            if (!TextUtils.isEmpty(user.getMonologue())) {
                holder.setVisibility(R.id.tv_audio_container, View.INVISIBLE);
                holder.setTextOrGone(R.id.tv_monologue, user.getMonologue().trim());
            } else if (!TextUtils.isEmpty(user.getAudio_url())) {
                holder.setVisibility(R.id.tv_monologue, View.INVISIBLE);
                holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
                holder.setText(R.id.tv_audio, TimeFormatter.formatDuration(user.getAudio_duration()));
            } else if (!TextUtils.isEmpty(user.getDescription())) {
                holder.setVisibility(R.id.tv_audio_container, View.INVISIBLE);
                holder.setTextOrGone(R.id.tv_monologue, user.getDescription().trim());
            } else {
                holder.setVisibility(R.id.tv_audio_container, View.GONE);
                holder.setVisibility(R.id.tv_monologue, View.GONE);
            }

            SVGAImageView svgaImageView = (SVGAImageView) holder.findView(R.id.svga_audio_play);
            // Every bind puts the placeholder back, since a recycled holder may still show the
            // animation view from another user's clip.
            svgaImageView.setImageResource(R.mipmap.audio_play_placeholder);
            if (TextUtils.isEmpty(user.getNoble_icon_url())) {
                holder.setVisibility(R.id.iv_noble, View.GONE);
            } else {
                holder.loadImageDefault(R.id.iv_noble, user.getNoble_icon_url());
                holder.setVisibility(R.id.iv_noble, View.VISIBLE);
            }


            AnsenImageView headImage = (AnsenImageView) holder.findView(R.id.iv_avatar);
            ViewGroup.LayoutParams layoutParams = headImage.getLayoutParams();

            RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.recyclerview_album);
            // A six-column grid hosts the album adapter, which shows no more than three images, so
            // they fill at most half of one row; a new manager and adapter are built on every
            // bind.
            GridLayoutManager manager = new GridLayoutManager(holder.itemView.getContext(), 6,
                    GridLayoutManager.VERTICAL, false);

            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(manager);
            AlbumAdapter albumAdapter = new AlbumAdapter(user.getAlbums());

            albumAdapter.setListener(new AlbumAdapter.OnAlbumClickListener() {
                @Override
                public void onAlbumClick(int position) {
                    // The preview receives the user id, the "from_album" source, the tapped
                    // position and the user's full album list, not only the three previews shown.
                    List<com.app.model.protocol.bean.Album> albums = user.getAlbums();
                    List<LocalMedia> selectList = new ArrayList<>();
                    for (int i = 0; i < albums.size(); i++) {
                        LocalMedia media = new LocalMedia();
                        media.setMimeType("image/jpeg");
                        media.setPath(albums.get(i)
                                .getFile_url());
                        selectList.add(media);
                    }
                    presenter.getRouter()
                            .openPicturePreview(new AlbumClickEvent(user.getId(), "from_album", position, albums));
                }
            });
            recyclerView.setAdapter(albumAdapter);
            // The avatar is 90dp tall when the user has albums and 64dp otherwise, and always 64dp
            // wide.
            if (user.getAlbums() != null && !user.getAlbums()
                    .isEmpty()) {
                layoutParams.height = DisplayHelper.dp2px(90);
            } else {
                layoutParams.height = DisplayHelper.dp2px(64);
            }
            layoutParams.width = DisplayHelper.dp2px(64);
            headImage.setLayoutParams(layoutParams);
        }

        // 统一绑定位置和复用数据
        holder.flags = i;  // 关键：用自定义flags存储位置
        holder.itemView.setTag(holder);
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers().size();
    }

    @Override
    public int getDefaultLayoutId() {
        // Not used for inflation, since resolveLayoutId returns the view type, which is already a
        // layout id.
        return 0;
    }

    @Override
    public int resolveLayoutId(int viewType) {
        return viewType;
    }

    @Override
    public int getItemViewType(int position) {
        // A user with at least one banner becomes a banner row; a null user, a null list or an
        // empty list gives a user card.
        User user = presenter.getUser(position);
        if (user != null && user.getBanners() != null && user.getBanners()
                .size() > 0) {
            return R.layout.layout_banner_view_home;
        } else {
            return R.layout.item_cmyhnearby;
        }
    }

    /**
     * 停止音乐播放
     */
    public void stopPlayer() {
        if (player != null) {
            player.stop();
        }
    }

    public void pausePlayer() {
        if (player != null) {
            player.stop();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * 点击事件
     */
    public class ItemClickHandler extends NormalClickListener {
        public BaseViewHolder holder;

        public ItemClickHandler(BaseViewHolder baseViewHolder) {
            holder = baseViewHolder;
        }

        @Override
        public void onNormalClick(View view) {
            int i = holder.flags;  // 关键：通过flags获取原始位置

            final User user = presenter.getUser(i);
            if (user == null) {
                return;
            }
            // One handler tells the accost button, avatar, audio container and row apart by view
            // id; any other view falls to the last branch.
            if (view.getId() == R.id.rl_accost) {
                presenter.accost(i);
            } else if (view.getId() == R.id.iv_avatar) {
                // An avatar with no click URL opens the user's detail page by id; otherwise the
                // URL is opened.
                if (TextUtils.isEmpty(user.getClick_url())) {
                    AppFacade.getUserSession()
                            .openUserDetail(user.getId());
                } else {
                    AppFacade.getUserSession()
                            .openUrl(user.getClick_url());
                }
                return;
            } else if (view.getId() == R.id.tv_audio_container) {

                // While the call dialog manager reports busy, the voice intro tap is ignored.
                if (CallDialogManager.getInstance()
                        .isBusy()) {
                    return;
                }
                playAudio(user.getAudio_url(), player, holder);

            } else {
                AppFacade.getUserSession()
                        .openUrl(user.getClick_url());
            }
        }
    }

    /**
     * 设置点击监听
     */
    @Override
    public void onHolderCreated(BaseViewHolder holder) {
        super.onHolderCreated(holder);

        // 创建单一的点击监听器实例
        ItemClickHandler clickHandler = new ItemClickHandler(holder);

        // The same handler instance serves the three child views and the row itself.
        holder.setClickListener(R.id.rl_accost, clickHandler);
        holder.setClickListener(R.id.iv_avatar, clickHandler);
        holder.setClickListener(R.id.tv_audio_container, clickHandler);
        holder.itemView.setOnClickListener(clickHandler);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // 判断当前attach的ViewHolder是否是正在播放的
        if (holder.getAdapterPosition() == currentPlayingPosition) {
            if (player != null && player.isPlaying()) {
                player.stop();
                player.release();
            }
        }
    }
}
