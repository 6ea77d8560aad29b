/*
 * Binds each visitor from WhoLookPresenter's user list into a row: avatar, age, nickname (blurred
 * when the user is flagged), optional tag text and icon, visit count, time, verified badge, voice
 * clip length, noble icon and greet button. Taps on the row, the greet button and the clip all go
 * through one AdapterClickListener per holder. A clip tap downloads the file with DownloadUtil.
 * AudioDownloadCallback and AudioPlayRunnable then play it and set currentHolder and
 * playingPosition, which resetAudioIcon and onViewAttachedToWindow read.
 */
package app.zenvano;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.MaskFilter;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.MaskFilterSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.DownloadUtil;
import com.app.views.FrameAvatarView;
import com.draviria.wholookme.R;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import app.call2.CallDialogManager;

import format.TimeFormatter;

import image.ImageLoader;

import audio.AudioPlayer;

import listener.NormalClickListener;

public class WhoLookAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private WhoLookPresenter presenter;
    private ImageLoader imageLoader;
    private AudioPlayer audioPlayer;
    /**
     * Row whose audio views show the playing state; it is set by AudioPlayRunnable and put back to
     * the idle look by resetAudioIcon.
     */
    BaseViewHolder currentHolder;
    Context context;
    /**
     * Adapter position of the row that last started playing; it stays -1 until a clip has been
     * started.
     */
    int playingPosition = -1;

    public WhoLookAdapter(WhoLookPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader(-1);
        audioPlayer = new AudioPlayer();

    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, int position) {
        // Rows map one-to-one to presenter users, so the position indexes the presenter's list
        // directly.
        User user = this.presenter.getUser(position);
        FrameAvatarView faAvatar = (FrameAvatarView) viewHolder.findView(R.id.iv_avatar);
        faAvatar.setAvatar(user.getAvatar_url(),"");
        AnsenTextView atvAge = (AnsenTextView) viewHolder.findView(R.id.tv_age);
        atvAge.c(user.isMan(),true);
        viewHolder.setText(R.id.tv_age,user.getAge());

        TextView tvNickName = viewHolder.getTextView(R.id.tv_nickname);
        SpannableString spannableString = new SpannableString(user.getNickname());
        if (user.isIs_blur()){
            // Hardware-accelerated views do not draw a BlurMaskFilter, so the text view switches
            // to a software layer before the span is applied.
            tvNickName.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
            MaskFilter maskFilter = new BlurMaskFilter(15f, BlurMaskFilter.Blur.NORMAL);
            MaskFilterSpan maskFilterSpan = new MaskFilterSpan(maskFilter);
            // The span runs from 0 to the nickname's length, so the whole name is blurred; a
            // 5-character name gets a span over 0..5.
            spannableString.setSpan(maskFilterSpan, 0, user.getNickname().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tvNickName.setText(spannableString);
        if (!TextUtils.isEmpty(user.getSub_nickname())) {
            // sub_nickname may carry HTML markup, which Html.fromHtml turns into styled text.
            viewHolder.setText(R.id.tv_tag, Html.fromHtml(user.getSub_nickname()));
            viewHolder.setVisibility(R.id.tv_tag, View.VISIBLE);
        } else {
            viewHolder.setVisibility(R.id.tv_tag, View.GONE);
        }
        if (!TextUtils.isEmpty(user.getVisit_tag())) {
            imageLoader.load(user.getVisit_tag(), viewHolder.getImageView(R.id.iv_tag));
            viewHolder.setVisibility(R.id.iv_tag, View.VISIBLE);
        } else {
            viewHolder.setVisibility(R.id.iv_tag, View.GONE);
        }
        if (!TextUtils.isEmpty(user.getVisit_num_text())) {
            viewHolder.setText(R.id.tv_number, Html.fromHtml(user.getVisit_num_text()));
            viewHolder.setVisibility(R.id.tv_number, View.VISIBLE);
        } else {
            // INVISIBLE keeps the count's space in the row, whereas the other optional views here
            // collapse with GONE.
            viewHolder.setVisibility(R.id.tv_number, View.INVISIBLE);
        }

        viewHolder.setTextOrGone(R.id.tv_time, user.getVisit_at_text());

        viewHolder.setVisibleOrGone(R.id.iv_auth, user.isRealAuthPerson());
        // A clip row is shown only when the user has both a URL and a non-zero duration.
        if (!TextUtils.isEmpty(user.getAudio_url()) && user.getAudio_duration() != 0) {
            viewHolder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            viewHolder.setText(R.id.tv_audio, TimeFormatter.formatDuration(user.getAudio_duration()));
        } else {
            viewHolder.setVisibility(R.id.tv_audio_container, View.GONE);

        }

        if (!TextUtils.isEmpty(user.getNoble_icon_url())) {
            imageLoader.load(user.getNoble_icon_url(), viewHolder.getImageView(R.id.iv_noble));
            viewHolder.setVisibility(R.id.iv_noble,View.VISIBLE);
        } else {
            viewHolder.setVisibility(R.id.iv_noble,View.GONE);
        }
        // The greet button follows is_greet. WhoLookFragment clears that flag after a greeting is
        // sent and redraws the row.
        if (user.isIs_greet()) {
            viewHolder.setVisibility(R.id.tv_say_hello,View.VISIBLE);
        } else {
            viewHolder.setVisibility(R.id.tv_say_hello,View.GONE);
        }

    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_who_look_me_tmyh;
    }

    @Override
    public int getItemCount() {
        // Counts the same list that bindItem indexes, so the item count and getUser positions stay
        // in step.
        return presenter.getUsers7().size();
    }


    @Override
    public void onHolderCreated(BaseViewHolder holder) {
        super.onHolderCreated(holder);

        // One listener per holder. It reads the holder's adapter position at click time, so a row
        // that has shifted still maps to the right user.
        AdapterClickListener clickListener = new AdapterClickListener(holder);

        holder.setClickListener(R.id.tv_say_hello, clickListener);
        holder.setClickListener(R.id.tv_audio_container, clickListener);
        holder.setItemClickListener(clickListener, null);
    }

    public void stopAudio() {
        if (audioPlayer != null) audioPlayer.stop();
    }

    /**
     * Has the same effect as stopAudio: the player is stopped but kept, so later taps can play
     * again.
     */
    public void releasePlayer() {
        if (audioPlayer != null) audioPlayer.stop();
    }

    public boolean isAudioPlaying() {
        return audioPlayer != null && audioPlayer.isPlaying();
    }

    public class AdapterClickListener extends NormalClickListener {
        private BaseViewHolder holder;

        public AdapterClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            // Position at click time; the tapped view's id chooses the action.
            int position = holder.getAdapterPosition();
            if (v.getId() == R.id.tv_audio_container) {
                User user = presenter.getUser(position);
                // No clip is played while the call dialog manager reports that it is busy.
                if (CallDialogManager.getInstance().isBusy()) return;
                playAudio(user.getAudio_url(), audioPlayer, holder);
            } else if (v.getId() == R.id.view_holder_item_view_id) {
                presenter.onItemClick(position);
            } else if (v.getId() == R.id.tv_say_hello) {
                presenter.onSayHelloClick(position);
            }

        }
    }

    private void playAudio(@NonNull String url, @NonNull AudioPlayer player, @NonNull BaseViewHolder holder) {
        // The clip is downloaded first; playback starts only from the callback once a local path
        // is returned.
        DownloadUtil.load(url, new AudioDownloadCallback(this, holder, player));
    }

    /**
     * Puts the current row's audio views back to their idle look: placeholder image on the
     * animation view and an unselected icon. It does nothing before a clip has played, and it
     * skips views that are missing.
     */
    public void resetAudioIcon() {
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

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // When the row that last played is attached again while audio is still playing, the player
        // is stopped and then restarted.
        if (holder.getAdapterPosition() == playingPosition) {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.stop();
                audioPlayer.restart();
            }
        }
    }
}
