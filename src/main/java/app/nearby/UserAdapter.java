/*
 * Binds each user from the presenter's list to a row and routes the row's taps. A row shows the
 * avatar, name, tags, a monologue or voice clip, an optional badge and a nested album strip. One
 * AudioPlayer is shared by all rows. Tapping a voice clip downloads it through
 * AudioDownloadCallback, whose runnable records the row in playingHolder and playingPosition. That
 * record lets the previous row's animation be reset, and playback restart when the row is attached
 * again. Other row taps, except the accost button, go to presenter.onUserClick.
 */
package app.nearby;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.au.dalvebex.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import audio.AudioPlayer;
import app.call2.CallDialogManager;
import listener.NormalClickListener;
import event.AlbumClickEvent;
import format.TimeFormatter;
import image.ImageLoader;

public class UserAdapter extends BaseRecyclerAdapter<BaseViewHolder>
{
    public AudioPlayer audioPlayer;
    /**
     * The row currently shown as playing. AudioPlayRunnable sets it, and resetPlayingViews clears
     * its views.
     */
    public BaseViewHolder playingHolder;
    /**
     * -1 until a row starts playing. It is compared with adapter positions in
     * onViewAttachedToWindow.
     */
    public int playingPosition = -1;
    public NearbyPresenter presenter;
    public ImageLoader imageLoader;
    public Context context;
    /**
     * Taken from the first created row and used to restore rows whose user has no custom color.
     */
    private ColorStateList defaultNicknameColors;

    public UserAdapter(Context context, NearbyPresenter nearbyP)
    {
        presenter = nearbyP;
        imageLoader = new ImageLoader();
        audioPlayer = new AudioPlayer();
        this.context = context;
    }

    @Override
    public int getItemCount()
    {
        // Mirrors the presenter's current list, since the adapter keeps no copy.
        return presenter.getUserList().size();
    }

    @Override
    public int getDefaultLayoutId()
    {
        return R.layout.item_cmyhnearby_au;
    }

    @Override
    public void onHolderCreated(BaseViewHolder holder)
    {
        super.onHolderCreated(holder);
        if (defaultNicknameColors == null)
        {
            // Captured from the freshly inflated layout before any bind changes it.
            defaultNicknameColors = ((TextView) holder.findView(R.id.tv_nickname)).getTextColors();
        }
        // One listener serves the accost button, the audio container and the whole row, and tells
        // them apart by view id.
        UserItemClickListener userItemClickListener = new UserItemClickListener(holder);
        holder.setClickListener(R.id.rl_accost, userItemClickListener);
        holder.setClickListener(R.id.tv_audio_container, userItemClickListener);
        holder.itemView.setOnClickListener(userItemClickListener);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position)
    {
        final User user = presenter.getUser(position);

        // A null user leaves the row with whatever a previous bind set.
        if (user == null)
        {
            return;
        }

        holder.itemView.setTag(R.id.iv_avatar, position);

        imageLoader.load(user.getAvatar_url(), holder.getImageView(R.id.iv_avatar),
                R.mipmap.icon_default_avatar);

        holder.setTextOrGone(R.id.tv_nickname, user.getNickname());

        // parseColor accepts forms like #RRGGBB and throws on an unparseable value. The else
        // branch restores the default colors so a recycled row does not keep another user's color.
        if (!TextUtils.isEmpty(user.getNickname_color()))
        {
            holder.setTextColor(R.id.tv_nickname, Color.parseColor(user.getNickname_color()));
        }
        else
        {
            ((TextView) holder.findView(R.id.tv_nickname)).setTextColor(defaultNicknameColors);
        }

        holder.setVisibility(R.id.iv_auth, user.isRealAuthPerson() ? View.VISIBLE : View.GONE);

        // Parts are joined with " | " in this order: age with its suffix, height if present, then
        // occupation when the current user is a man or income otherwise. For example, height 170cm
        // and occupation teacher give "<age> | 170cm | teacher".
        StringBuilder tagString = new StringBuilder();

        tagString.append(user.getAge() + "岁");

        if (!TextUtils.isEmpty(user.getHeight_text()))
        {
            tagString.append(" | " + user.getHeight_text());
        }

        if (presenter.getCurrentUser().isMan() && !TextUtils.isEmpty(user.getOccupation()))
        {
            tagString.append(" | " + user.getOccupation());
        }

        if (!presenter.getCurrentUser().isMan() && !TextUtils.isEmpty(user.getIncome()))
        {
            tagString.append(" | " + user.getIncome());
        }

        holder.setTextOrGone(R.id.tv_tags, tagString);

        // The order of priority is monologue, then voice clip, then description. The unused slot
        // is INVISIBLE, which still takes its space, and both slots are GONE when none exists.
        if (!TextUtils.isEmpty(user.getMonologue()))
        {
            holder.setVisibility(R.id.tv_audio_container, View.INVISIBLE);
            holder.setTextOrGone(R.id.tv_monologue, user.getMonologue().trim());
        }
        else if (!TextUtils.isEmpty(user.getAudio_url()))
        {
            holder.setVisibility(R.id.tv_monologue, View.INVISIBLE);
            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            holder.setText(R.id.tv_audio, TimeFormatter.format(user.getAudio_duration()));
        }
        else if (!TextUtils.isEmpty(user.getDescription()))
        {
            holder.setVisibility(R.id.tv_audio_container, View.INVISIBLE);
            holder.setTextOrGone(R.id.tv_monologue, user.getDescription().trim());
        }
        else
        {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
            holder.setVisibility(R.id.tv_monologue, View.GONE);
        }

        SVGAImageView svgaAudioPlay = (SVGAImageView) holder.findView(R.id.svga_audio_play);
        // Each bind resets the animation to the placeholder, so a recycled row shows no other
        // row's playback.
        svgaAudioPlay.setImageResource(R.mipmap.audio_play_placeholder);

        if (TextUtils.isEmpty(user.getNoble_icon_url()))
        {
            holder.setVisibility(R.id.iv_noble, View.GONE);
        }
        else
        {
            holder.loadImageDefault(R.id.iv_noble, user.getNoble_icon_url());
            holder.setVisibility(R.id.iv_noble, View.VISIBLE);
        }

        RoundedImageView iv_avatar = (RoundedImageView) holder.findView(R.id.iv_avatar);
        ViewGroup.LayoutParams layoutParams = iv_avatar.getLayoutParams();
        RecyclerView recyclerViewAlbum = (RecyclerView) holder.findView(R.id.recyclerview_album);
        // Six columns with at most three albums from AlbumAdapter give one partly filled row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false);
        recyclerViewAlbum.setNestedScrollingEnabled(false);
        recyclerViewAlbum.setLayoutManager(layoutManager);
        // A new album adapter is built on each bind, tied to this user's list.
        AlbumAdapter albumAdapter = new AlbumAdapter(user.getAlbums());
        albumAdapter.setListener(new AlbumAdapter.AlbumClickListener()
        {
            @Override
            public void onAlbumClick(int position)
            {
                // The preview gets the user's full album list and the tapped index, not just the
                // three shown.
                List<Album> albums = user.getAlbums();
                List<LocalMedia> thumbnailpreviews = new ArrayList<>();
                for (int i = 0; i < albums.size(); i++)
                {
                    LocalMedia media = new LocalMedia();
                    media.setMimeType("image/jpeg");
                    media.setPath(albums.get(i).getFile_url());
                    thumbnailpreviews.add(media);
                }
                presenter.getRouter().openPicturePreview(new AlbumClickEvent(user.getId(), "from_album", position, albums));
            }
        });
        recyclerViewAlbum.setAdapter(albumAdapter);
        // The avatar is 64 dp wide. It is 64 dp tall with no albums and 90 dp tall with any, which
        // is 192 x 270 px at density 3.
        if (user.getAlbums() == null || user.getAlbums().isEmpty())
        {
            layoutParams.height = DisplayHelper.dp2px(64);
        }
        else
        {
            layoutParams.height = DisplayHelper.dp2px(90);
        }
        layoutParams.width = DisplayHelper.dp2px(64);
        iv_avatar.setLayoutParams(layoutParams);

        // UserItemClickListener reads this bound position instead of the adapter position.
        holder.flags = position;

        // The default tag holds the holder, while the tag keyed by the avatar id holds the
        // position.
        holder.itemView.setTag(holder);
    }

    public void pauseAudio()
    {
        if(audioPlayer != null)
        {
            audioPlayer.stop();
        }
    }

    public void stopAudio()
    {
        if (audioPlayer != null)
        {
            audioPlayer.stop();
        }
    }

    public boolean isAudioPlaying()
    {
        // Returns false when no player exists.
        if (audioPlayer != null)
        {
            return audioPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder)
    {
        super.onViewAttachedToWindow(holder);
        // Restart playback when the playing item is attached again
        if (holder.getAdapterPosition() == playingPosition)
        {
            if (audioPlayer != null && audioPlayer.isPlaying())
            {
                audioPlayer.stop();
                audioPlayer.resume();
            }
        }
    }

    public final void loadAndPlayAudio(@NonNull String url, @NonNull AudioPlayer audioPlayer, @NonNull BaseViewHolder holder)
    {
        // Download and playback happen later through AudioDownloadCallback, and the holder given
        // here becomes the playing row.
        DownloadUtil.load(url, new AudioDownloadCallback(UserAdapter.this, holder, audioPlayer));
    }

    public void resetPlayingViews()
    {
        // Does nothing before any row has played. Otherwise it stops the old animation, shows the
        // placeholder and deselects the icon.
        if (playingHolder != null)
        {
            SVGAImageView svgaAudioPlaying = (SVGAImageView) playingHolder.findView(R.id.svga_audio_play);
            AnsenImageView ivAudioPlaying = (AnsenImageView) playingHolder.findView(R.id.iv_audio);
            if (svgaAudioPlaying != null)
            {
                svgaAudioPlaying.stopAnimation(true);
                svgaAudioPlaying.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (ivAudioPlaying != null)
            {
                ivAudioPlaying.setSelected(false);
            }
        }
    }

    public class UserItemClickListener extends NormalClickListener
    {
        public BaseViewHolder holder;

        public UserItemClickListener(BaseViewHolder holder)
        {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v)
        {
            // Uses the position stored in flags by bindItem.
            int position = holder.flags;
            User user = presenter.getUser(position);
            if (user == null)
            {
                return;
            }

            // The accost button has no action here
            if (v.getId() != R.id.rl_accost)
            {
                if (v.getId() == R.id.tv_audio_container)
                {
                    // A tap does nothing while CallDialogManager reports busy.
                    if (CallDialogManager.getInstance().isBusy())
                    {
                        return;
                    }
                    loadAndPlayAudio(user.getAudio_url(), audioPlayer, holder);
                }
                else
                {
                    // Taps on the row itself go to the presenter with the bound position.
                    presenter.onUserClick(position);
                }
            }
        }
    }
}
