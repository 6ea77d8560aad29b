/*
 * Binds feed entries from a DynamicDataSource into list rows and routes row taps back to it. Each
 * bind fills user details and badges, then lays out either a video cover or an audio chip plus an
 * image grid. bindVideo runs before bindImages so that a video row keeps its other media hidden.
 * One ItemClickListener per holder resolves the row's adapter position at click time. A tap on the
 * audio chip downloads the clip through AudioLoadCallback, and its posted AudioStartTask writes
 * currentHolder and playingPosition. The attach and detach callbacks compare a row's position with
 * playingPosition to halt that row's clip.
 */
package feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;
import com.app.player.PrepareView;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.util.MLog;
import com.app.views.FrameAvatarView;
import com.norvinix.dynamic.R;

import java.util.ArrayList;
import java.util.List;

import app.call2.CallDialogManager;
import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

import dynamic.AlbumAdapter;

import event.AlbumClickEvent;

import image.ImageLoader;

import audio.AudioPlayer;

import format.TimeFormatter;

import listener.NormalClickListener;

public class DynamicAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public Context context;
    public DynamicDataSource dataSource;
    /**
     * Loads video thumbnails into the player's thumb view in bindVideo.
     */
    public ImageLoader videoPlayer;

    //播放语音
    public AudioPlayer audioPlayer;
    /**
     * Adapter position of the row whose clip was last started; it is -1 before any clip has
     * started.
     */
    public int playingPosition = -1;
    /**
     * Holder of that row, set by AudioStartTask and used by resetPlayingView to restore its play
     * views.
     */
    public BaseViewHolder currentHolder;

    public DynamicAdapter(Context context, DynamicDataSource dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        this.videoPlayer = new ImageLoader(-1);
        this.audioPlayer = new AudioPlayer();
    }

    public boolean isAudioPlaying() {
        return audioPlayer != null && audioPlayer.isPlaying();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Reattaching the row at the playing position stops and resets the player if it is still
        // playing; the row's play views are not restored here.
        if (holder.getAdapterPosition() == playingPosition) {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                // 停止音频播放
                audioPlayer.stop();
                audioPlayer.reset();
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // The playing row leaving the screen stops its clip and restores its play views.
        if (holder.getAdapterPosition() == playingPosition && audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
            audioPlayer.reset();
            // resetPlayingView goes through currentHolder rather than the detached holder, so it
            // restores whichever row last started playback.
            resetPlayingView();
        }
    }

    public final void loadAudio(@NonNull String audioUrl, @NonNull AudioPlayer audioPlayer, @NonNull BaseViewHolder holder) {
        // The clip is downloaded first, then AudioLoadCallback posts an AudioStartTask on the
        // row's animation view. The player passed in, not the field, is the one that plays.
        DownloadUtil.load(audioUrl, new AudioLoadCallback(this, holder, audioPlayer));
    }

    /**
     * 重置界面
     */
    public void resetPlayingView() {
        // Restores the last playing row's placeholder image and clears its selected audio icon. It
        // does nothing before any clip has started, and each view is skipped if the holder lacks
        // it.
        if (currentHolder != null) {
            SVGAImageView svgaAudioPlay = (SVGAImageView) currentHolder.findView(R.id.svga_audio_play);
            AnsenImageView ivAudio = (AnsenImageView) currentHolder.findView(R.id.iv_audio);
            if (svgaAudioPlay != null) {
                svgaAudioPlay.x(true);
                svgaAudioPlay.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (ivAudio != null) {
                ivAudio.setSelected(false);
            }
        }
    }

    public void stopAudio() {
        // Stops playback without resetting the player or the row's views, so playingPosition and
        // currentHolder keep their values.
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        Dynamic dynamic = dataSource.getDynamic(position);
        // A null entry leaves the row as previously bound, and so does an entry with no user.
        if (null == dynamic) {
            return;
        }
        final User user = dataSource.getDynamic(position).getUser();
        if (user == null) {
            return;
        }
        holder.setSelectedState(R.id.tv_age, dynamic.getUser().getSex() == 1);
        ((FrameAvatarView) holder.findView(R.id.iv_avatar)).loadAvatar(dynamic.getUser().getAvatar_url(), BaseUtil.getDefaultAvatar(dynamic.getUser().getSex()), "");
        holder.setText(R.id.tv_nickname, dynamic.getUser().getNickname());
        holder.setText(R.id.tv_age, dynamic.getUser().getAge());
        holder.setText(R.id.tv_watch, dynamic.getComment_num());
        holder.setText(R.id.tv_time, dynamic.getShow_at_text());
        holder.setText(R.id.tv_like, dynamic.getLike_num());
        holder.setSelectedState(R.id.iv_like, dynamic.isIs_like());
        holder.setVisibility(R.id.iv_dynamic_more, View.VISIBLE);
        // The badge starts hidden so a recycled row shows no stale badge. A user with the ID-card
        // flag but not the real-person flag matches no branch below and stays hidden. Example:
        // real-person true with ID-card false shows icon_home_auth, and both true shows
        // icon_home_idcad_auth.
        holder.setVisibility(R.id.iv_auth, View.GONE);
        if (user.isRealAuthPerson() && !user.isAuthIdCard()) {
            holder.setImageRes(R.id.iv_auth, R.mipmap.icon_home_auth);
            holder.setVisibility(R.id.iv_auth, View.VISIBLE);

        } else if (user.isRealAuthPerson() && user.isAuthIdCard()) {
            holder.setImageRes(R.id.iv_auth, R.mipmap.icon_home_idcad_auth);
            holder.setVisibility(R.id.iv_auth, View.VISIBLE);
        } else if (!user.isRealAuthPerson() && !user.isAuthIdCard()) {
            holder.setVisibility(R.id.iv_auth, View.GONE);
        }
        holder.setTextOrGone(R.id.tv_location, dynamic.getCity_name());
        holder.setSelectedState(R.id.iv_svga_container, dynamic.isIs_ringed());
        // The separator shows only when both city and time texts are non-empty; otherwise it is
        // invisible but keeps its space.
        holder.setVisibleOrInvisible(R.id.v_time_line_location, !TextUtils.isEmpty(dynamic.getCity_name()) && !TextUtils.isEmpty(dynamic.getShow_at_text()));
        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            holder.setVisibility(R.id.iv_noble, View.GONE);
        } else {
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
            holder.loadImageDefault(R.id.iv_noble, user.getNoble_icon_url());
        }
        if (!TextUtils.isEmpty(dynamic.getContent())) {
            holder.setTextOrGone(R.id.tv_content, dynamic.getContent());
        } else {
            holder.setVisibility(R.id.tv_content, View.GONE);
        }
        if (dynamic.getTalk() != null && !TextUtils.isEmpty(dynamic.getTalk().getName())) {
            holder.setVisibility(R.id.tv_topic_tag, View.VISIBLE);
            holder.setText(R.id.tv_topic_tag, dynamic.getTalk().getName());
        } else {
            holder.setVisibility(R.id.tv_topic_tag, View.GONE);
        }
        // Live status outranks the new-user badge, so a live new user shows only the live icon.
        if (user.isLiving()) {
            holder.setVisibility(R.id.iv_live_status, View.VISIBLE);
            holder.setVisibility(R.id.iv_new_user, View.GONE);
        } else if (dynamic.getUser().isIs_new_user()) {
            holder.setVisibility(R.id.iv_live_status, View.GONE);
            holder.setVisibility(R.id.iv_new_user, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_live_status, View.GONE);
            holder.setVisibility(R.id.iv_new_user, View.GONE);
        }
        // Order matters here. For a video entry bindVideo hides the audio chip and the image grid,
        // and bindImages then returns early, so nothing shows them again.
        bindVideo(holder, position, dynamic);
        bindImages(holder, position, dynamic);
        // flags keeps the bind-time position, which can differ from getAdapterPosition after later
        // inserts or removals.
        holder.flags = position;
        holder.itemView.setTag(holder);
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_ty_dynamic_all;
    }

    @Override
    public int getItemCount() {
        // The row count follows the data source's list, so every position reaching bindItem
        // indexes into it.
        return dataSource.getDynamics().size();
    }

    @Override
    public void onHolderCreated(final BaseViewHolder holder) {
        super.onHolderCreated(holder);
        // Each holder gets one listener when it is created. The listener reads the adapter
        // position at click time, so it stays correct after the holder is recycled for another
        // entry.
        ItemClickListener clickListener = new ItemClickListener(holder);
        holder.setClickListener(R.id.rl_like, clickListener);
        holder.setClickListener(R.id.view_video_cover, clickListener);
        holder.setClickListener(R.id.rl_accost, clickListener);
        holder.setClickListener(R.id.iv_avatar, clickListener);
        holder.setClickListener(R.id.tv_audio_container, clickListener);
        holder.setClickListener(R.id.iv_dynamic_more, clickListener);
        holder.setClickListener(R.id.tv_watch, clickListener);
        holder.setClickListener(R.id.tv_content, clickListener);
        holder.setClickListener(R.id.tv_topic_tag, clickListener);
        // Taps on the row itself and on tv_content fall through to the listener's last branch,
        // which calls openDetail with false.
        holder.itemView.setOnClickListener(clickListener);
    }

    public final void bindImages(BaseViewHolder holder, final int position, final Dynamic dynamic) {
        //視頻
        if (dynamic.isVideo()) {
            // Video rows are laid out by bindVideo, which has already hidden the audio chip and
            // the grid.
            return;
        }
        final User user = dynamic.getUser();
        if (!TextUtils.isEmpty(dynamic.getAudio_url()) && !TextUtils.isEmpty(dynamic.getDuration())) {
            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            // The chip needs both a URL and a duration. The duration must parse as a decimal
            // integer, or parseInt throws NumberFormatException.
            holder.setText(R.id.tv_audio, TimeFormatter.formatDuration(Integer.parseInt(dynamic.getDuration())));
        } else {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
        }
        //图片
        String[] imageUrls = dynamic.getPreview_urls();
        // Null previews hide the grid. An empty array still shows it, with no items and a
        // wrap-content width.
        if (imageUrls == null) {
            holder.setVisibility(R.id.rv_image, View.GONE);
            return;
        }
        holder.setVisibility(R.id.rv_image, View.VISIBLE);
        RecyclerView rv_image = (RecyclerView) holder.findView(R.id.rv_image);
        List<Album> albums = new ArrayList<>();
        for (String url : imageUrls) {
            Album album = new Album(url);
            albums.add(album);
        }
        final int albumCount = albums.size();
        // Six spans let a grid row hold either two or three equal cells. Example: 4 images get
        // span 3, giving a two-by-two grid, while 5 images get span 2, giving rows of three and
        // two.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return albumCount == 4 || albumCount == 2 ? 3 : 2;
            }
        });

        ViewGroup.LayoutParams layoutParams = rv_image.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // One or two images make the grid half the screen width minus 5dp. At 1080 px with 5dp as
        // 15 px, that is (1080 - 15) / 2 = 532 px.
        if (albumCount == 1 || albumCount == 2) {
            layoutParams.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(5)) / 2;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        rv_image.setLayoutParams(layoutParams);
        rv_image.setNestedScrollingEnabled(false);
        rv_image.setLayoutManager(layoutManager);
        // A new layout manager and adapter are built on every bind, so nothing from the row's
        // previous entry carries over.
        AlbumAdapter adapter = new AlbumAdapter(albums);
        rv_image.setAdapter(adapter);
        adapter.setClickListener(new AlbumAdapter.AlbumClickListener() {
            @Override
            public void onItemClick(int position2) {
                // The preview gets the bound dynamic's full file_urls list; a tapped index past its
                // end is ignored.
                String[] file_urls = dynamic.getFile_urls();
                if (file_urls == null || position2 > file_urls.length - 1) {
                    return;
                }
                // The selected entry is stored on the data source before the preview opens.
                // position is the feed row captured at bind time, and position2 is the tapped
                // picture.
                dataSource.setSelectedDynamic(dynamic);
                dataSource.getRouter().openPicturePreview(new AlbumClickEvent(user.getId(), dynamic.getId(), "from_dynamic", dynamic.isIs_like(), position, dynamic.getLike_num(), position2, file_urls));
            }
        });
    }

    public final void bindVideo(BaseViewHolder holder, final int position, final Dynamic dynamic) {
        // Non-video rows only hide the player and cover here; their audio chip and grid are
        // handled in bindImages.
        if (!dynamic.isVideo()) {
            holder.setVisibility(R.id.player_container, View.GONE);
            holder.setVisibility(R.id.view_video_cover, View.GONE);
            return;
        }
        holder.setVisibility(R.id.tv_audio_container, View.GONE);
        holder.setVisibility(R.id.rv_image, View.GONE);

        holder.setVisibility(R.id.player_container, View.VISIBLE);
        holder.setVisibility(R.id.view_video_cover, View.VISIBLE);
        RelativeLayout rl_video_container = (RelativeLayout) holder.findView(R.id.player_container);
        ViewGroup.LayoutParams layoutParams = rl_video_container.getLayoutParams();
        // The player container, preview and cover all get the same box: 2/5 of the screen width,
        // with height width*2*207/790. At 1080 px that is 432 px wide and 447120 / 790 = 565 px
        // high after integer division.
        layoutParams.width = DisplayHelper.getWidthPixels() * 2 / 5;
        layoutParams.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
        rl_video_container.setLayoutParams(layoutParams);
        PrepareView prepareView = (PrepareView) holder.findView(R.id.prepare_view);
        ViewGroup.LayoutParams paramsPrepareView = prepareView.getLayoutParams();
        paramsPrepareView.width = DisplayHelper.getWidthPixels() * 2 / 5;
        paramsPrepareView.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
        prepareView.setLayoutParams(paramsPrepareView);
        View view_video_cover = holder.findView(R.id.view_video_cover);
        ViewGroup.LayoutParams layoutParamsCover = view_video_cover.getLayoutParams();
        layoutParamsCover.width = DisplayHelper.getWidthPixels() * 2 / 5;
        layoutParamsCover.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
        view_video_cover.setLayoutParams(layoutParamsCover);
        // The thumbnail falls back to icon_home_default.
        videoPlayer.displayImage(dynamic.getVideoPreviewUrl(), prepareView.getThumbView(), R.mipmap.icon_home_default);
    }

    public void releaseAudio() {
        // Like stopAudio, this stops playback without resetting the player or any row's views.
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * Dispatches taps on one holder's views, by view id, to the data source or its router.
     */
    public class ItemClickListener extends NormalClickListener {
        public BaseViewHolder holder;

        public ItemClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            // The position is read at click time, and when the entry there is null the tap does
            // nothing.
            int position = holder.getAdapterPosition();
            Dynamic dynamic = dataSource.getDynamic(position);
            if (null == dynamic) {
                return;
            }
            User user = dynamic.getUser();
            MLog.i("qxw", "viewHolder.getAdapterPosition(): " + position);
            if (id == R.id.rl_like) {
                dataSource.onLikeClick(position);
            } else if (id == R.id.view_video_cover) {
                dataSource.getRouter().openFullScreenPlay(dynamic.getVideoForm());
            } else if (id == R.id.rl_accost) {
                dataSource.onAccostClick(position);
            } else if (id == R.id.iv_avatar) {
                dataSource.getRouter().openUserDetailById(user.getId());
            } else if (id == R.id.iv_dynamic_more) {
                dataSource.onMoreClick(v, position);
            } else if (id == R.id.tv_audio_container) {
                // While CallDialogManager reports busy, audio taps are ignored and no download
                // starts.
                if (CallDialogManager.getInstance().isBusy()) {
                    return;
                }
                // Each tap starts a new download. The previous row's views are reset only when the
                // new clip's start task runs.
                loadAudio(dynamic.getAudio_url(), audioPlayer, holder);
            } else if (id == R.id.tv_topic_tag) {
                if (dynamic.getTalk() != null && dynamic.getTalk().isCan_click()) {
                    dataSource.getRouter().openTopicSquareDetails(dynamic.getTalk());
                }
            } else if (id == R.id.tv_watch) {
                dataSource.openDetail(position, true);
            } else {
                dataSource.openDetail(position, false);
            }
        }
    }
}
