/*
 * Binds the night list. Each position comes from NightPresenter's user list and is drawn either as
 * a banner carousel, when that entry carries banners, or as a user card with avatar, badges, a tag
 * line, a monologue or voice intro, and a nested album grid. Card taps go back through the
 * presenter, while voice taps download the clip and pass it to AudioDownloadCallback and
 * AudioPlayTask. Those report the playing row through setCurrentHolder and setCurrentPosition,
 * which together with the single AudioPlayer form the playback state used by resetAudioIcon,
 * onViewAttachedToWindow and the helpers the fragment calls.
 */
package app.night;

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
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

import audio.AudioPlayer;
import image.ImageLoader;
import app.call2.CallDialogManager;
import listener.NormalClickListener;
import event.AlbumClickEvent;
import format.TimeFormatter;
import k.i.w.i.m.night.R;
import app.ui.list.BannerPageAdapter;
import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

public class NightAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private NightPresenter presenter;
    private AudioPlayer audioPlayer;
    private FragmentActivity activity;
    /**
     * -1 means no row has started audio yet; AudioPlayTask sets it to the adapter position of the
     * row that starts playing.
     */
    private int currentPosition = -1;
    /**
     * Holder of the row whose voice icon may be animating; resetAudioIcon restores that row before
     * another one starts.
     */
    private BaseViewHolder currentHolder;

    public NightAdapter(FragmentActivity activity, NightPresenter presenter) {
        this.presenter = presenter;
        this.activity = activity;
        new ImageLoader();
        audioPlayer = new AudioPlayer();
    }

    @Override
    public int resolveLayoutId(int position) {
        return position;
    }

    @Override
    public int getDefaultLayoutId() {
        return 0;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // When the row that owns the current audio scrolls back into view while audio is still
        // playing, the player is stopped and started again.
        if (holder.getAdapterPosition() == currentPosition) {
            AudioPlayer audioPlayer = getAudioPlayer();
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.stop();
                audioPlayer.play();
            }
        }

    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // getUser returns null for an out-of-range position, so a stale position leaves the holder
        // as it was.
        User item = presenter.getUser(position);
        if (item == null)
            return;
        // View types are layout ids from getItemViewType, so any type other than item_night is the
        // banner layout.
        int lid = getItemViewType(position);
        if (lid == R.layout.item_night) {
            holder.itemView.setTag(R.id.iv_avatar, position);
            holder.loadImageWithOptions(R.id.iv_avatar, item.getAvatar_url(), R.mipmap.icon_default_avatar);
            holder.setTextOrGone(R.id.tv_nickname, item.getNickname());
            if (!TextUtils.isEmpty(item.getNickname_color())) {
                // The colour string must be in a form Color.parseColor accepts, or it throws
                // IllegalArgumentException; an empty value keeps the layout's colour.
                holder.setTextColor(R.id.tv_nickname, Color.parseColor(item.getNickname_color()));
            }
            holder.setVisibleOrGone(R.id.iv_new_user, item.isIs_new_user());
            if (!TextUtils.isEmpty(item.getOnline_status_bg_icon())) {
                // Invisible rather than gone keeps the status icon's space, so the card layout
                // does not shift between users.
                holder.setVisibleOrInvisible(R.id.iv_online_status, true);
                holder.loadImageWithOptions(R.id.iv_online_status, item.getOnline_status_bg_icon(), R.mipmap.icon_default_avatar);
            } else {
                holder.setVisibleOrInvisible(R.id.iv_online_status, false);
            }

            // Only a user who passes all three checks gets the ID-card badge. A real-person user
            // without them gets the plain auth badge, and anyone else gets no badge.
            if (item.isRealAuthPerson() && item.isAuthIdCard() && item.isIs_show_id_card_icon()) {
                holder.setImageRes(R.id.iv_auth, R.mipmap.icon_home_idcad_auth);
                holder.setVisibility(R.id.iv_auth, View.VISIBLE);
            } else if (item.isRealAuthPerson()) {
                holder.setImageRes(R.id.iv_auth, R.mipmap.icon_home_auth);
                holder.setVisibility(R.id.iv_auth, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_auth, View.GONE);
            }

            // Example: age 25, height "170cm", and a signed-in man viewing a user with occupation
            // "teacher" gives "25岁 | 170cm | teacher". A signed-in woman sees income in place of
            // occupation, and empty fields are skipped.
            StringBuilder tags = new StringBuilder();
            tags.append(item.getAge() + "岁");
            if (!TextUtils.isEmpty(item.getHeight_text())) {
                tags.append(" | " + item.getHeight_text());
            }
            if (presenter.getCurrentUser().isMan() && !TextUtils.isEmpty(item.getOccupation())) {
                tags.append(" | " + item.getOccupation());
            }
            if (!presenter.getCurrentUser().isMan() && !TextUtils.isEmpty(item.getIncome())) {
                tags.append(" | " + item.getIncome());
            }
            holder.setTextOrGone(R.id.tv_tags, tags);
            holder.setTextOrGone(R.id.tv_location, item.getCity_name());
            // Text priority is monologue, then voice clip, then description. If none is present,
            // both the text and the voice button are gone.
            if (!TextUtils.isEmpty(item.getMonologue())) {
                holder.setVisibility(R.id.tv_audio_container, View.INVISIBLE);
                holder.setTextOrGone(R.id.tv_monologue, item.getMonologue().trim());
            } else {
                if (!TextUtils.isEmpty(item.getAudio_url())) {
                    // With a voice clip, the text is hidden and the button shows the clip length
                    // formatted by TimeFormatter.
                    holder.setVisibility(R.id.tv_monologue, View.INVISIBLE);
                    holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
                    holder.setText(R.id.tv_audio, TimeFormatter.format(item.getAudio_duration()));
                } else {
                    if (!TextUtils.isEmpty(item.getDescription())) {
                        holder.setVisibility(R.id.tv_audio_container, View.INVISIBLE);
                        holder.setTextOrGone(R.id.tv_monologue, item.getDescription().trim());
                    } else {
                        holder.setVisibility(R.id.tv_audio_container, View.GONE);
                        holder.setVisibility(R.id.tv_monologue, View.GONE);
                    }
                }
            }
            SVGAImageView audioIcon = (SVGAImageView) holder.findView(R.id.svga_audio_play);
            // Every bind resets the voice animation to its placeholder, since a recycled holder
            // may still show another row's playing state.
            audioIcon.setImageResource(R.mipmap.audio_play_placeholder);


            if (TextUtils.isEmpty(item.getNoble_icon_url())) {
                holder.setVisibility(R.id.iv_noble, View.GONE);
            } else {
                holder.loadImageDefault(R.id.iv_noble, item.getNoble_icon_url());
                holder.setVisibility(R.id.iv_noble, View.VISIBLE);
            }

            //相册
            AnsenImageView avatar = (AnsenImageView) holder.findView(R.id.iv_avatar);

            ViewGroup.LayoutParams avatarLayoutParams = avatar.getLayoutParams();
            RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.recyclerview_album);
            // A 6-span vertical grid and a new AlbumAdapter are created on each bind. The album
            // tap callback opens the preview at the tapped album's index.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(holder.itemView.getContext(), 6, RecyclerView.VERTICAL, false);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(gridLayoutManager);
            AlbumAdapter adapter = new AlbumAdapter(item.getAlbums());
            adapter.setListener(position1 -> {
                openAlbumPreview(item, position1);
            });
            recyclerView.setAdapter(adapter);
            // Cards with albums get a 90dp-tall avatar and cards without get 64dp; the width is
            // 64dp in both cases.
            if (item.getAlbums() != null && !item.getAlbums().isEmpty()) {
                avatarLayoutParams.height = DisplayHelper.dp2px(90);
            } else {
                avatarLayoutParams.height = DisplayHelper.dp2px(64);
            }
            avatarLayoutParams.width = DisplayHelper.dp2px(64);
            avatar.setLayoutParams(avatarLayoutParams);
        } else {
            bindBanner((BannerNested) holder.findView(R.id.banner_home_top), item.getBanners());
        }

        // flags holds the bound position that UserClickListener reads on tap; the untagged item
        // tag is the holder itself.
        holder.flags = position;
        holder.itemView.setTag(holder);
    }

    /**
     * Opens the picture preview with the user's id, the source "from_album", the tapped index and
     * the user's full album list.
     */
    private void openAlbumPreview(User item, int index) {
        List<Album> albums = item.getAlbums();
        List<com.luck.picture.lib.entity.LocalMedia> list = new ArrayList<>();
        for (int i = 0; i < albums.size(); i++) {
            com.luck.picture.lib.entity.LocalMedia localMedia = new com.luck.picture.lib.entity.LocalMedia();
            localMedia.setMimeType("image/jpeg");
            localMedia.setPath(albums.get(i).getFile_url());
            list.add(localMedia);
        }
        this.presenter.getRouter().openPicturePreview(new AlbumClickEvent(item.getId(), "from_album", index, albums));
    }

    @Override
    public void onHolderCreated(BaseViewHolder holder) {
        super.onHolderCreated(holder);
        // One listener instance per holder serves the accost button, the voice button and the
        // whole card, and onNormalClick tells them apart by view id.
        NightAdapter.UserClickListener listener = new NightAdapter.UserClickListener(holder);
        holder.setClickListener(R.id.rl_accost, listener);
        holder.setClickListener(R.id.tv_audio_container, listener);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        // The count is the size of the same list that getUser reads, so every position below it
        // resolves to a user.
        return presenter.getUsers3().size();
    }

    @Override
    public int getItemViewType(int position) {
        User item = presenter.getUser(position);
        // An entry with at least one banner is drawn as the banner carousel instead of a user
        // card.
        if (item != null && item.getBanners() != null && item.getBanners().size() > 0) {
            return R.layout.layout_banner_view_home;
        }
        return R.layout.item_night;
    }

    private void openBanner(Banner banner, int position) {
        // A banner without a redirect URL does nothing when tapped.
        if (banner != null && !TextUtils.isEmpty(banner.getRedirect_url())) {
            presenter.getRouter().openUrl(banner.getRedirect_url());
        }
    }

    public void bindBanner(BannerNested mBanner, List<Banner> list) {
        // A missing banner view or an empty banner list leaves the carousel untouched.
        if (mBanner == null || list == null || list.size() == 0)
            return;
        BannerPageAdapter imageAdapter = new BannerPageAdapter(list);
        mBanner.setVisibility(View.VISIBLE);
        mBanner.setIntercept(true);
        mBanner.setAdapter(imageAdapter);
        // The carousel observes the hosting activity's lifecycle and shows a circle indicator.
        mBanner.addBannerLifecycleObserver(activity).setIndicator(new CircleIndicator(activity));
        imageAdapter.setOnBannerListener((data, position) -> {
            openBanner(data, position);
        });
    }

    AudioPlayer getAudioPlayer() {
        return audioPlayer;
    }

    void setCurrentHolder(BaseViewHolder holder) {
        this.currentHolder = holder;
    }

    void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    public class UserClickListener extends NormalClickListener {
        BaseViewHolder holder;

        public UserClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // The position comes from flags set in bindItem, so it is the position this holder was
            // last bound to.
            int position = holder.flags;
            User item = presenter.getUser(position);
            if (item == null)
                return;
            if (v.getId() == R.id.rl_accost) {
                presenter.sendChatRequest(position);
            } else if (v.getId() == R.id.tv_audio_container) {
                // Voice taps are ignored while the call dialog manager reports busy.
                if (CallDialogManager.getInstance().isBusy()) {
                    return;
                }
                // Playback does not start here: it begins in AudioPlayTask once the download
                // callback receives a file path.
                downloadAndPlay(item.getAudio_url(), getAudioPlayer(), holder);
            } else {
                presenter.openUserDetail(position);
            }
        }
    }

    public final void downloadAndPlay(@NonNull String toUrl, @NonNull AudioPlayer player, @NonNull BaseViewHolder holder) {
        DownloadUtil.load(toUrl, new AudioDownloadCallback(this, holder, player));
    }

    /**
     * Returns the previously playing row to its idle look by stopping its SVGA animation, showing
     * the placeholder and deselecting its audio image. It does nothing before any row has played,
     * and skips views that are not found.
     */
    public void resetAudioIcon(){
        AnsenImageView audioImageView;
        SVGAImageView audioIcon;
        if (currentHolder != null) {
            audioIcon = (SVGAImageView) currentHolder.findView(R.id.svga_audio_play);
            audioImageView = (AnsenImageView) currentHolder.findView(R.id.iv_audio);
            if (audioIcon != null) {
                audioIcon.stopAnimation(true);
                audioIcon.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (audioImageView != null) {
                audioImageView.setSelected(false);
            }
        }
    }

    /**
     * Called by the fragment on pause and when hidden; it stops the shared player.
     */
    public void pauseAudio() {
        if (getAudioPlayer() != null) {
            getAudioPlayer().stop();
        }
    }

    /**
     * Called by the fragment on destroy and on reload; it stops the shared player in the same way
     * as pauseAudio.
     */
    public void releaseAudio() {
        if (getAudioPlayer() != null) {
            getAudioPlayer().stop();
        }
    }

    public boolean isAudioPlaying() {
        return getAudioPlayer() != null && getAudioPlayer().isPlaying();
    }
}
