/*
 * Lists quick-reply voice greetings from SayVoiceHelloPresenter, each with a remark and an audio
 * button, and plays them through one shared AudioPlayer. Tapping the audio icon downloads the
 * reply's file. On the UI thread it then resets the previously playing row's views, records the
 * new row in holder and selectedPosition, and starts playback with an SVGA animation. Tapping the
 * text container stops the audio and passes the reply to the listener given to setCallback.
 * bindItem stores each row's position in holder.flags, which the per-holder click listener reads.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import app.call2.CallDialogManager;
import audio.AudioPlayer;
import com.braletia.shape.AnsenImageView;
import com.app.model.protocol.bean.QuickReply;
import com.app.svga.SVGAImageView;
import com.app.util.DownloadUtil;
import com.app.util.MLog;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.dialog.SayVoiceHelloDialog;
import download.DownloadCallback;
import listener.NormalClickListener;
import presenters.SayVoiceHelloPresenter;
import transfer.DownloadResult;

public final class VoiceHelloReplyAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public final SayVoiceHelloPresenter presenter;
    public final AudioPlayer audioPlayer;
    /**
     * The row whose play animation and icon are currently active. resetAudioViews restores that
     * row before another row starts playing.
     */
    public BaseViewHolder holder;
    public SayVoiceHelloDialog.QuickReplyListener callback;

    /**
     * The adapter position of the playing row, or -1 before any playback. A -1 never matches a
     * bound position.
     */
    public int selectedPosition = -1;
    public Context context2;

    public VoiceHelloReplyAdapter(Context context, SayVoiceHelloPresenter presenter) {
        super();
        this.context2 = context;
        this.presenter = presenter;
        this.audioPlayer = new AudioPlayer();
    }

    @Override
    public void onHolderCreated(BaseViewHolder viewHolder) {
        super.onHolderCreated(viewHolder);
        // One listener per holder, created once. It reads flags (the bound position) when
        // clicked, so a recycled holder reports the position of its current binding.
        final VoiceHelloReplyAdapter.ReplyClickListener clickListener = new ReplyClickListener(viewHolder);
        viewHolder.setClickListener(R.id.tv_remark, clickListener);
        viewHolder.setClickListener(R.id.iv_audio, clickListener);
        viewHolder.setClickListener(R.id.tv_audio_container, clickListener);
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_voice_hello_quick_reply;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        MLog.i("jdoe", "SayVoiceHelloQuickReplyAdapter position : " + String.valueOf(position));
        QuickReply quickReply = this.presenter.getQuickReply(position);
        if (quickReply != null) {
            holder.setText(R.id.tv_remark, quickReply.getRemark());
        }

        // The divider is hidden only on the first row, so lines appear between rows but not above
        // the list.
        holder.setVisibleOrInvisible(R.id.view_line_split, position != 0);
        // ReplyClickListener reads this value on click, so it must be set on every bind because
        // holders are reused.
        holder.flags = position;
        holder.itemView.setTag(holder);

    }

    @Override
    public int getItemCount() {
        return this.presenter.getQuickReplies().size();
    }

    /**
     * Stops the SVGA animation, shows the placeholder image and unselects the icon on the last
     * playing row. It does nothing before the first playback, while holder is still null.
     */
    public final void resetAudioViews() {
        if (this.holder != null) {
            BaseViewHolder currentHolder = this.holder;
            SVGAImageView svgaImageView = (SVGAImageView) currentHolder.findView(R.id.svga_audio_play);
            BaseViewHolder sameHolder = this.holder;
            AnsenImageView imageView = (AnsenImageView) sameHolder.findView(R.id.iv_audio);
            if (svgaImageView != null) {
                svgaImageView.stopAnimation(true);
                svgaImageView.setImageResource(R.mipmap.audio_play_placeholder);
            }

            if (imageView != null) {
                imageView.setSelected(false);
            }
        }
    }

    public final void downloadAudio(String url, AudioPlayer player, BaseViewHolder holder) {
        // Playback waits for the download. The callback carries the tapped row and the player, so
        // the finished file plays in the row that was tapped.
        DownloadUtil.load(url, new AudioLoadCallback(this, holder, player));
    }

    public final void setCallback(SayVoiceHelloDialog.QuickReplyListener callback) {
        this.callback = callback;
    }


    public final class ReplyClickListener extends NormalClickListener {

        public final BaseViewHolder viewHolder;

        @Override
        public void onNormalClick(View view) {
            // One listener instance serves three views and dispatches on the id of the clicked
            // view.
            int id = view.getId();
            int position = this.viewHolder.flags;
            QuickReply item = VoiceHelloReplyAdapter.this.presenter.getQuickReply(position);
            // A missing reply ignores the click. Taps on tv_remark match neither branch below and
            // do nothing further.
            if (item != null) {
                if (id == R.id.iv_audio) {
                    // No download or playback starts while CallDialogManager reports busy.
                    if (CallDialogManager.getInstance().isBusy()) {
                        return;
                    }
                    VoiceHelloReplyAdapter adapter = VoiceHelloReplyAdapter.this;
                    String fileUrl = item.getFile_url();
                    adapter.downloadAudio(fileUrl, VoiceHelloReplyAdapter.this.audioPlayer, this.viewHolder);
                } else if (id == R.id.tv_audio_container) {
                    // Any playing preview is stopped before the chosen reply goes to the callback.
                    // With a null callback the audio is still stopped.
                    VoiceHelloReplyAdapter.this.stopAudio();
                    SayVoiceHelloDialog.QuickReplyListener callback = VoiceHelloReplyAdapter.this.getCallback();
                    if (callback != null) {
                        callback.onQuicklyItemClick(item);
                    }
                }
            }

        }

        public ReplyClickListener(BaseViewHolder viewHolder) {
            super();
            this.viewHolder = viewHolder;
        }
    }

    public final SayVoiceHelloDialog.QuickReplyListener getCallback() {
        return this.callback;
    }

    public final class AudioLoadCallback implements DownloadCallback {

        private final VoiceHelloReplyAdapter adapter;
        private final BaseViewHolder holder;
        private final AudioPlayer player;

        @Override
        public final void onDownloaded(String url, DownloadResult result) {
            // An empty url skips playback. Otherwise the work is posted to the SVGA view, so it
            // runs on the UI thread whichever thread delivers the download.
            if (!TextUtils.isEmpty(url)) {
                final SVGAImageView svgaImageView = (SVGAImageView) this.holder.findView(R.id.svga_audio_play);
                final AnsenImageView imageView = (AnsenImageView) this.holder.findView(R.id.iv_audio);
                svgaImageView.post(new AudioPlayRunnable(url, svgaImageView, imageView));
            }
        }

        public AudioLoadCallback(VoiceHelloReplyAdapter adapter, BaseViewHolder holder, AudioPlayer player) {
            super();
            this.adapter = adapter;
            this.holder = holder;
            this.player = player;
        }

        public final class AudioPlayRunnable implements Runnable {

            private final SVGAImageView svgaImage;
            private final AnsenImageView imageView;
            private final String url;

            @Override
            public final void run() {
                // Order matters here. The old row is reset before holder is replaced; otherwise
                // its animation keeps running and resetAudioViews would act on the new row
                // instead.
                adapter.resetAudioViews();
                adapter.holder = AudioLoadCallback.this.holder;
                // This can be -1 (NO_POSITION) if the row was removed while the download ran.
                adapter.selectedPosition = AudioLoadCallback.this.holder.getAdapterPosition();
                // The downloaded path is turned into a file URI before it is played.
                player.play(adapter.context2, "file://" + url, this.svgaImage, this.imageView, "dynamic_audio_play.svga");
            }

            public AudioPlayRunnable(String url, SVGAImageView svgaImage, AnsenImageView imageView) {
                super();
                this.url = url;
                this.svgaImage = svgaImage;
                this.imageView = imageView;
            }
        }
    }


    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // When the row recorded as playing is attached to the window again while the player is
        // still playing, playback is stopped and the player released.
        int position = holder.getAdapterPosition();
        if (position == this.selectedPosition && this.audioPlayer != null && this.audioPlayer.isPlaying()) {
            this.audioPlayer.stop();
            this.audioPlayer.release();
        }

    }

    public final void stopAudio() {
        // Stops playback without releasing the player.
        if (this.audioPlayer != null) {
            this.audioPlayer.stop();
        }
    }

}
