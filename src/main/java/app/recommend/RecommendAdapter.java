/*
 * Binds recommended users from the presenter's shared list to list rows and handles clicks on
 * them, including voice-clip playback. bindItem fills each row and stores its position in
 * holder.flags. The per-holder ClickListener reads that position to open a user or download the
 * clip. The download callback then reaches back into playingPosition and currentHolder, so
 * starting one row's clip resets the previous row's animation. All rows share a single
 * AudioPlayer.
 */
package app.recommend;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tm.yh.au.recommend.R;

import java.util.ArrayList;
import java.util.List;

import app.dating.AlbumAdapter;
import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import app.call2.CallDialogManager;
import event.AlbumClickEvent;
import image.ImageLoader;
import format.TimeFormatter;
import audio.AudioPlayer;
import listener.NormalClickListener;

public class RecommendAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private RecommendPresenter presenter;
    private ImageLoader imageLoader;
    private AudioPlayer audioPlayer;
    /**
     * Adapter position of the row whose clip was last started, or -1 before any; set by
     * AudioPlayTask and compared in onViewAttachedToWindow.
     */
    int playingPosition = -1;
    /**
     * Holder whose animation is running; resetCurrentHolder returns it to the placeholder when
     * another clip starts.
     */
    BaseViewHolder currentHolder;
    private Context context3;

    public RecommendAdapter(Context context, RecommendPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader();
        audioPlayer = new AudioPlayer();
        context3 = context;
    }

    @Override
    public int getItemCount() {
        // Reads the presenter's live list, so the count changes as soon as the presenter appends
        // or clears users.
        return presenter.getUsers2().size();
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_tmyhrecommend_au;
    }

    @Override
    public void onHolderCreated(BaseViewHolder holder) {
        super.onHolderCreated(holder);
        // One listener per holder, created once; it reads holder.flags at click time, so a
        // recycled holder keeps working without a new listener.
        ClickListener listener = new ClickListener(holder);
        holder.setClickListener(R.id.rl_accost, listener);
        holder.setClickListener(R.id.tv_audio_container, listener);
        holder.itemView.setOnClickListener(listener);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUser(position);
        if (user == null) return;
        View view = holder.itemView;
        view.setTag(R.id.iv_avatar, position);
        imageLoader.displayImage(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar), BaseUtil.getDefaultAvatar(user.getSex()));
        holder.setTextOrGone(R.id.tv_nickname, user.getNickname());
        if (!TextUtils.isEmpty(user.getNickname_color())) {
            holder.setTextColor(R.id.tv_nickname, Color.parseColor(user.getNickname_color()));
        }
        holder.setVisibility(R.id.iv_auth, user.isRealAuthPerson() ? View.VISIBLE : View.GONE);
        // Example: age 25 with height text "170cm", a male viewer and a user with an occupation
        // gives "25岁 | 170cm | <occupation>"; a female viewer sees income in place of occupation.
        StringBuilder builder = new StringBuilder();
        builder.append(user.getAge() + "岁");
        if (!TextUtils.isEmpty(user.getHeight_text())) {
            builder.append(" | " + user.getHeight_text());
        }
        if (presenter.getCurrentUser().isMan() && !TextUtils.isEmpty(user.getOccupation())) {
            builder.append(" | " + user.getOccupation());
        }
        if (!presenter.getCurrentUser().isMan() && !TextUtils.isEmpty(user.getIncome())) {
            builder.append(" | " + user.getIncome());
        }
        holder.setTextOrGone(R.id.tv_tags, builder);
        SVGAImageView svgaImageView = (SVGAImageView) holder.findView(R.id.svga_audio_play);
        // The holder may be recycled from a row that was playing, so the animation view goes back
        // to its placeholder image.
        svgaImageView.setImageResource(R.mipmap.audio_play_placeholder);
        holder.setSelectedState(R.id.iv_svga_container, user.isIs_ringed());
        // Only one text line shows, by priority: monologue, else the voice clip with its duration,
        // else description, else both views are gone. INVISIBLE keeps the row's height while GONE
        // collapses it.
        if (!TextUtils.isEmpty(user.getMonologue())) {
            holder.setVisibility(R.id.tv_audio_container, View.INVISIBLE);
            holder.setTextOrGone(R.id.tv_monologue, user.getMonologue().trim());
        } else {
            if (!TextUtils.isEmpty(user.getAudio_url())) {
                holder.setVisibility(R.id.tv_monologue, View.INVISIBLE);
                holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
                holder.setText(R.id.tv_audio, TimeFormatter.formatDuration(user.getAudio_duration()));
            } else {
                if (!TextUtils.isEmpty(user.getDescription())) {
                    holder.setVisibility(R.id.tv_audio_container, View.INVISIBLE);
                    holder.setTextOrGone(R.id.tv_monologue, user.getDescription().trim());
                } else {
                    holder.setVisibility(R.id.tv_audio_container, View.GONE);
                    holder.setVisibility(R.id.tv_monologue, View.GONE);
                }
            }
        }
        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            holder.setVisibility(R.id.iv_noble, View.GONE);
        } else {
            holder.loadImageDefault(R.id.iv_noble, user.getNoble_icon_url());
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
        }
        RoundedImageView avatar = (RoundedImageView) holder.findView(R.id.iv_avatar);
        ViewGroup.LayoutParams layoutParams = avatar.getLayoutParams();
//相册
        RecyclerView recyclerView_album = (RecyclerView) holder.findView(R.id.recyclerview_album);

        // A new six-column grid and AlbumAdapter are made on every bind, so each row shows the
        // albums of the user just bound.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context3,6,RecyclerView.VERTICAL,false);
        recyclerView_album.setNestedScrollingEnabled(false);//禁止滑动

        recyclerView_album.setLayoutManager(gridLayoutManager);
        AlbumAdapter albumAdapter = new AlbumAdapter(user.getAlbums());
        albumAdapter.setClickListener(new AlbumAdapter.OnAlbumClickListener() {
            @Override
            public void onItemClick(int position) {
                List<Album> albums = user.getAlbums();
                List<LocalMedia> localMedia = new ArrayList<>();
                for (int i = 0; i < albums.size(); i++) {
                    LocalMedia media = new LocalMedia();
                    media.setMimeType("image/jpeg");
                    media.setPath(albums.get(i).getFile_url());
                    localMedia.add(media);
                }
                // The tapped photo index and the full album list go to the preview, keyed by the
                // user's id.
                presenter.getRouter().openPicturePreview(new AlbumClickEvent(user.getId(), "from_album", position,albums));
            }
        });
        recyclerView_album.setAdapter(albumAdapter);


        // Example: a user with at least one album gets a 64×90 dp avatar; one with none or a null
        // list gets a 64×64 dp square.
        if (user.getAlbums() != null && !user.getAlbums().isEmpty()) {
            layoutParams.height = DisplayHelper.dp2px(90);
        }else{
            layoutParams.height = DisplayHelper.dp2px(64);
        }
        layoutParams.width = DisplayHelper.dp2px(64);
        avatar.setLayoutParams(layoutParams);
        // Stores the bind position for ClickListener, which reads it instead of the adapter
        // position.
        holder.flags = position;
        holder.itemView.setTag(holder);
    }

    /**
     * Only stops the shared player; the reference is kept, so later clicks reuse the same player.
     */
    public void releasePlayer() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    public void stopPlayer() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    public boolean isPlayerPlaying() {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            return true;
        }
        return false;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getAdapterPosition();
        // restart playback when the item that is playing comes back on screen
        if (position == playingPosition && audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
            audioPlayer.start();
        }
    }

    public class ClickListener extends NormalClickListener {
        BaseViewHolder holder;

        public ClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // Position from the last bind; getUser returns null for a value past the end of the
            // list, which ends the click.
            int position = holder.flags;
            User user = presenter.getUser(position);
            if (user == null) return;
            // Clicks on rl_accost get no action here. The audio container starts download and
            // playback, and any other registered view (the row itself) opens the user through the
            // presenter.
            if (v.getId() != R.id.rl_accost) {
                if (v.getId() == R.id.tv_audio_container) {
                    // No clip is loaded while CallDialogManager reports busy.
                    if (CallDialogManager.getInstance().isBusy()) {
                        return;
                    }
                    loadAudio(user.getAudio_url(), audioPlayer, holder);
                } else {
                    presenter.onUserClick(position);
                }
            }
        }
    }

    private void loadAudio(@NonNull String audio_url, @NonNull AudioPlayer audioPlayer, @NonNull BaseViewHolder holder) {
        // Playback starts only when the download calls back; until then currentHolder and
        // playingPosition still describe the previous row.
        DownloadUtil.load(audio_url, new AudioLoadCallback(this, holder, audioPlayer));
    }

    public void resetCurrentHolder() {
        // Does nothing before the first clip plays; the null checks cover views missing from the
        // layout.
        if (currentHolder != null) {
            SVGAImageView svgaImageView = (SVGAImageView) currentHolder.findView(R.id.svga_audio_play);
            AnsenImageView audioImageView = (AnsenImageView) currentHolder.findView(R.id.iv_audio);
            if (svgaImageView != null) {
                // Stopping the animation and reloading the placeholder returns the row to its idle
                // look; deselecting the icon clears its playing state.
                svgaImageView.stopAnimation(true);
                svgaImageView.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (audioImageView != null) {
                audioImageView.setSelected(false);
            }
        }
    }
}
