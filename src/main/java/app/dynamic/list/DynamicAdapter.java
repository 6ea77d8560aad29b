/*
 * Binds each feed entry from DynamicRepository into a row, choosing a video layout or an
 * audio-plus-image-grid layout by Dynamic.isVideo, and sends row taps through one ClickHandler per
 * holder to the repository and its router. One AudioPlayer is shared by all rows. A tap downloads
 * the clip through downloadAudio, then AudioDownloadCallback and AudioPlayTask record the playing
 * holder and position in currentHolder and playingPosition. resetAudioViews and
 * onViewDetachedFromWindow read those to restore the previous row, or to stop playback when that
 * row scrolls away. Item count and items come from the repository, which must hold its list before
 * binding.
 */
package app.dynamic.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.app.dialog.ConfirmDialog;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;
import com.app.player.PrepareView;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.views.FrameAvatarView;
import com.norvinix.dynamic.R;

import java.util.ArrayList;
import java.util.List;

import audio.AudioPlayer;
import app.call2.CallDialogManager;
import listener.NormalClickListener;
import dynamic.AlbumAdapter;
import event.AlbumClickEvent;
import format.TimeFormatter;
import image.ImageLoader;
import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

/**
 * Adapter for the dynamic feed list.
 */
public class DynamicAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public Context context;
    public DynamicRepository repository;
    public ImageLoader imageLoader;
    public AudioPlayer audioPlayer;
    /**
     * Row whose play animation and icon were last switched to playing; resetAudioViews restores
     * it, and nothing in this adapter sets it back to null.
     */
    public BaseViewHolder currentHolder;
    /**
     * Adapter position of the playing row, -1 until the first AudioPlayTask runs; compared with a
     * detaching holder's position to decide whether to stop playback.
     */
    public int playingPosition = -1;

    public DynamicAdapter(Context context, DynamicRepository repository) {
        this.context = context;
        this.repository = repository;
        this.imageLoader = new ImageLoader(-1);
        this.audioPlayer = new AudioPlayer();
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_ty_dynamic_all;
    }

    @Override
    public int getItemCount() {
        // Counts the repository list directly, so getDynamicList must return a non-null list
        // before the list first lays out.
        return repository.getDynamicList().size();
    }

    /**
     * If the row holding the playing audio leaves the screen while playback is running, playback
     * is stopped, the player is reset and the row's play views are restored.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // The position check limits stopping to the row recorded by AudioPlayTask, and the
        // isPlaying check skips the stop and reset when nothing is playing.
        if (holder.getAdapterPosition() == playingPosition && audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
            audioPlayer.reset();
            resetAudioViews();
        }
    }

    @Override
    public void onHolderCreated(BaseViewHolder holder) {
        super.onHolderCreated(holder);
        // One handler per holder reads the holder's adapter position at tap time, so a recycled or
        // moved row acts on the item it shows now.
        ClickHandler clickHandler = new ClickHandler(holder);
        holder.setClickListener(R.id.rl_like, clickHandler);
        holder.setClickListener(R.id.view_video_cover, clickHandler);
        holder.setClickListener(R.id.rl_accost, clickHandler);
        holder.setClickListener(R.id.iv_avatar, clickHandler);
        holder.setClickListener(R.id.tv_audio_container, clickHandler);
        holder.setClickListener(R.id.iv_dynamic_more, clickHandler);
        holder.setClickListener(R.id.tv_delete, clickHandler);
        holder.setClickListener(R.id.tv_watch, clickHandler);
        holder.setClickListener(R.id.tv_topic_tag, clickHandler);
        holder.setLongClickListener(R.id.tv_content, longClickListener);
    }

    /**
     * Shared by every row: it copies the content of the repository's current dynamic, which
     * openPreview sets, and returning true marks the long press as consumed.
     */
    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            repository.copyText(repository.getCurrentDynamic().getContent());
            return true;
        }
    };

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        Dynamic dynamic = repository.getDynamic(position);
        // With no dynamic or no author the method returns before any view is touched, so the row
        // keeps what it was last bound with.
        if (dynamic == null) {
            return;
        }
        final User user = repository.getDynamic(position).getUser();
        if (user == null) {
            return;
        }
        // Own posts, where the author id equals the current user's id, hide the accost button and
        // show delete; other posts get the reverse.
        holder.setVisibility(R.id.rl_accost, dynamic.getUser().getId() == repository.getCurrentUser().getId()? View.GONE:View.VISIBLE);
        holder.setVisibility(R.id.tv_delete, dynamic.getUser().getId() == repository.getCurrentUser().getId()? View.VISIBLE:View.GONE);
        holder.setSelectedState(R.id.tv_age, dynamic.getUser().getSex() == 1);
        ((FrameAvatarView) holder.findView(R.id.iv_avatar))
                .loadAvatar(dynamic.getUser().getAvatar_url(), BaseUtil.getDefaultAvatar(dynamic.getUser().getSex()), "");
        holder.setText(R.id.tv_nickname, dynamic.getUser().getNickname());
        holder.setText(R.id.tv_age, dynamic.getUser().getAge());
        holder.setText(R.id.tv_watch, dynamic.getComment_num() + "");
        holder.setText(R.id.tv_time, dynamic.getShow_at_text());
        holder.setText(R.id.tv_like, dynamic.getLike_num());
        holder.setSelectedState(R.id.iv_like, dynamic.isIs_like());

        // Hidden first so a recycled row drops its badge. Real-person without ID card shows one
        // icon, and both checks show the ID-card icon. An ID card without real-person matches no
        // branch and stays hidden.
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
        // The divider between location and time becomes INVISIBLE rather than GONE when either
        // text is empty, so it keeps its space in the layout.
        holder.setVisibleOrInvisible(R.id.v_time_line_location, !TextUtils.isEmpty(dynamic.getCity_name()) && !TextUtils.isEmpty(dynamic.getShow_at_text()));

        holder.setTextOrGone(R.id.tv_content, dynamic.getContent());

        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            holder.setVisibility(R.id.iv_noble, View.GONE);
        } else {
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
            holder.loadImageDefault(R.id.iv_noble, user.getNoble_icon_url());
        }

        if (dynamic.getTalk() != null && !TextUtils.isEmpty(dynamic.getTalk().getName())) {
            holder.setVisibility(R.id.tv_topic_tag, View.VISIBLE);
            holder.setText(R.id.tv_topic_tag, dynamic.getTalk().getName());
        } else {
            holder.setVisibility(R.id.tv_topic_tag, View.GONE);
        }

        holder.setVisibleOrGone(R.id.iv_new_user,dynamic.getUser().isIs_new_user());
        // Both helpers run for every row and each branches on isVideo, so video views and
        // audio/image views are never shown together.
        bindVideoLayout(holder, position, dynamic);
        bindAudioAndImages(holder, position, dynamic);
        holder.flags = position;
        holder.itemView.setTag(holder);
    }

    public final void bindVideoLayout(BaseViewHolder holder, int position, Dynamic dynamic) {
        if (!dynamic.isVideo()) {
            holder.setVisibility(R.id.player_container, View.GONE);
            holder.setVisibility(R.id.view_video_cover, View.GONE);
            return;
        }
        holder.setVisibility(R.id.tv_audio_container, View.GONE);
        holder.setVisibility(R.id.rv_image, View.GONE);
        holder.setVisibility(R.id.player_container, View.VISIBLE);
        holder.setVisibility(R.id.view_video_cover, View.VISIBLE);
        // The player, its preview and the cover all share the same size derived from the screen width
        RelativeLayout playContainer = (RelativeLayout)holder.findView(R.id.player_container);
        ViewGroup.LayoutParams layoutParams = playContainer.getLayoutParams();
        // Width is two fifths of screen width and height is screen width × 414 / 790. A 1080-pixel
        // screen gives 432 × 565, since integer division truncates 565.97.
        layoutParams.width = DisplayHelper.getWidthPixels() * 2 / 5;
        layoutParams.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
        playContainer.setLayoutParams(layoutParams);
        PrepareView prepareView = (PrepareView)holder.findView(R.id.prepare_view);
        ViewGroup.LayoutParams vidPlayerLayoutParams = prepareView.getLayoutParams();
        vidPlayerLayoutParams.width = DisplayHelper.getWidthPixels() * 2 / 5;
        vidPlayerLayoutParams.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
        prepareView.setLayoutParams(vidPlayerLayoutParams);

        View videoCover = (View)holder.findView(R.id.view_video_cover);
        ViewGroup.LayoutParams coverLayoutParams = videoCover.getLayoutParams();
        coverLayoutParams.width = DisplayHelper.getWidthPixels() * 2 / 5;
        coverLayoutParams.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
        videoCover.setLayoutParams(coverLayoutParams);

        // Only the thumbnail is loaded into the prepare view here; the player itself is not
        // started during binding.
        imageLoader.load(dynamic.getVideoPreviewUrl(), prepareView.getThumbView());
    }

    public final void bindAudioAndImages(BaseViewHolder holder, int position, Dynamic dynamic) {
        // Video rows were fully set up by bindVideoLayout, which already hid the audio container
        // and the image grid.
        if (dynamic.isVideo()) {
            return;
        }
        User user = dynamic.getUser();
        // The audio pill shows only when both URL and duration are present; the duration string is
        // parsed as an integer and formatted by TimeFormatter.
        if (!TextUtils.isEmpty(dynamic.getAudio_url()) && !TextUtils.isEmpty(dynamic.getDuration())) {
            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            holder.setText(R.id.tv_audio, TimeFormatter.formatDuration(Integer.parseInt(dynamic.getDuration())));
        } else {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
        }

        String[] previewUrls = dynamic.getPreview_urls();
        // A null preview array hides the grid, while an empty array still shows it with no cells.
        if (previewUrls == null) {
            holder.setVisibility(R.id.rv_image, View.GONE);
        } else {
            holder.setVisibility(R.id.rv_image, View.VISIBLE);
            RecyclerView imageList = (RecyclerView)holder.findView(R.id.rv_image);
            List<Album> albumList = new ArrayList<>();
            for (String previewUrl : previewUrls) {
                albumList.add(new Album(previewUrl));
            }
            final int albumCount = albumList.size();
            // Six spans per row divide evenly both ways: span 3 gives two cells per row, span 2
            // gives three, so five images fill a row of three and then a row of two.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 6, LinearLayoutManager.VERTICAL, false);
            // Four images are laid out two per row, otherwise three per row
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (albumCount == 4) {
                        return 3;
                    } else {
                        return 2;
                    }
                }
            });
            // Turning off nested scrolling keeps the inner grid from scrolling apart from the
            // outer feed.
            imageList.setNestedScrollingEnabled(false);
            imageList.setLayoutManager(layoutManager);
            AlbumAdapter albumAdapter = new AlbumAdapter(albumList);
            imageList.setAdapter(albumAdapter);
            // The lambda keeps this bind's position, dynamic and user, and passes the tapped cell
            // index to openPreview.
            albumAdapter.setClickListener(index -> openPreview(position, dynamic, user, index));
        }
    }

    private void openPreview(int position, Dynamic dynamic, User user, int selectedIndex) {
        Dynamic data = repository.getDynamic(position);
        String[] img = data.getFile_urls();
        // Preview images come from getFile_urls while the grid was built from getPreview_urls. A
        // missing file list, or an index past its end, opens nothing: with 3 file URLs, index 3
        // fails 3 > 2 and returns.
        if (img == null || selectedIndex > img.length - 1) {
            return;
        }
        // Marks this dynamic as the repository's current one before routing; the long-click copy
        // reads the same value.
        repository.setCurrentDynamic(dynamic);
        repository.getRouter().openPicturePreview(new AlbumClickEvent(user.getId(),
                dynamic.getId(), "from_dynamic",
                dynamic.isIs_like(), position, dynamic.getLike_num(), selectedIndex, img));
    }

    public final void downloadAudio(@NonNull String path, @NonNull AudioPlayer player, @NonNull BaseViewHolder holder) {
        // Download comes before playback: the callback posts AudioPlayTask only when it receives a
        // non-empty local path.
        DownloadUtil.load(path, new AudioDownloadCallback(this, holder, player));
    }

    public void resetAudioViews() {
        // There is nothing to restore until an AudioPlayTask has stored a holder, and each of the
        // two views is null-checked on its own.
        if (currentHolder != null) {
            SVGAImageView audioPlay = (SVGAImageView)currentHolder.findView(R.id.svga_audio_play);
            AnsenImageView audio = (AnsenImageView)currentHolder.findView(R.id.iv_audio);
            if (audioPlay != null) {
                audioPlay.stopAnimation(true);
                audioPlay.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (audio != null) {
                audio.setSelected(false);
            }
        }
    }

    public class ClickHandler extends NormalClickListener {

        public BaseViewHolder holder;

        public ClickHandler(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            int id = v.getId();
            // Position is read at tap time, and a position the repository returns no dynamic for
            // ends the click.
            int position = holder.getAdapterPosition();
            Dynamic dynamic = repository.getDynamic(position);
            if (dynamic == null) {
                return;
            }
            // Only the audio pill is handled in this method, and it does nothing while
            // CallDialogManager reports busy.
            if (id == R.id.tv_audio_container) {
                if (CallDialogManager.getInstance().isBusy()) {
                    return;
                }
                downloadAudio(dynamic.getAudio_url(), audioPlayer, holder);
            }
        }

        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            int position = holder.getAdapterPosition();
            Dynamic dynamic = repository.getDynamic(position);
            if (dynamic == null) {
                return;
            }
            User user = dynamic.getUser();
            if (id == R.id.rl_like) {
                repository.likeDynamic(position);
            } else if (id == R.id.view_video_cover) {
                repository.getRouter().openFullScreenPlay(dynamic.getVideoForm());
            } else if (id == R.id.rl_accost) {
                repository.accost(position);
            } else if (id == R.id.iv_avatar) {
                repository.getRouter().openUserDetailById(user.getId());
            } else if (id == R.id.tv_topic_tag) {
                if (dynamic.getTalk() != null && dynamic.getTalk().isCan_click()) {
                    repository.getRouter().openTopicSquareDetails(dynamic.getTalk());
                }
            } else if (id == R.id.tv_watch) {
                    repository.openComments(-1);
            } else if (id == R.id.tv_delete) {
                    // Deletion happens only in the dialog's confirm callback, using the id of the
                    // dynamic captured at tap time; cancelling does nothing.
                    ConfirmDialog confirmDialog = new ConfirmDialog(context, "确定删除此条动态吗？", "delete_dynamic", new ConfirmDialog.DialogCallback() {
                        @Override
                        public void onConfirm(String s, String arg) {
                            repository.deleteDynamic(dynamic.getId());
                        }
                        @Override
                        public void onCancel(String s) {

                        }

                        @Override
                        public void onDismiss(String s) {
                            ConfirmDialog.DialogCallback.super.onDismiss(s);
                        }
                    });
                confirmDialog.show();
            }
        }
    }
}
