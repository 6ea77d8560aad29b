/*
 * Shows users from NortaNexPresenter, one row each, with avatar, name, age, visit time, auth badge
 * and an optional voice clip. The adapter owns one AudioPlayer. Tapping the audio area downloads
 * the clip through DownloadUtil, and AudioDownloadCallback then posts an AudioPlayRunnable, which
 * calls back into resetPlaybackUi, setHolder, setPlayingPosition and contextOf. current and pos
 * record the row whose playback started last. When that position is attached to the window again,
 * onViewAttachedToWindow stops and releases the player. The fragment stops audio through stopAudio
 * and pauseAudio.
 */
package app.nortanex;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DownloadUtil;
import com.app.views.FrameAvatarView;
import com.draviria.wholookme.R;

import audio.AudioPlayer;
import app.call2.CallDialogManager;
import image.ImageLoader;
import format.TimeFormatter;
import listener.NormalClickListener;
import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

public class NortaNexAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private NortaNexPresenter presenter;
    private Context context;

    private AudioPlayer audioPlayer;
    /**
     * The holder whose play animation was started last, and the one that resetPlaybackUi restores.
     */
    private BaseViewHolder current;
    /**
     * Starts at -1, so before any playback no attached row matches in onViewAttachedToWindow.
     */
    private int pos = -1;


    public NortaNexAdapter(Context context, NortaNexPresenter presenter) {
        this.presenter = presenter;
        this.context = context;
        new ImageLoader(-1);
        audioPlayer = new AudioPlayer();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        User user = presenter.getUser(position);
        if (user == null) return;
        FrameAvatarView avatarView = (FrameAvatarView) holder.findView(R.id.iv_avatar);
        avatarView.setAvatar(user.getAvatar_url(), BaseUtil.getDefaultAvatar(user.getSex()), "");
        holder.setText(R.id.tv_nickname, user.getNickname());
        AnsenTextView text = (AnsenTextView) holder.findView(R.id.tv_age);
        // The view is selected only when sex is 1, so its selected-state styling tells that value
        // apart.
        text.setSelected(user.getSex() == 1);
        holder.setText(R.id.tv_age, user.getAge());
        // A visit time is shown only when the timestamp is positive.
        if (user.getVisit_at() > 0) {
            holder.setVisibility(R.id.tv_time, View.VISIBLE);
            holder.setText(R.id.tv_time, user.getVisit_at_text());
        } else {
            holder.setVisibility(R.id.tv_time, View.GONE);
        }
        holder.setVisibleOrInvisible(R.id.iv_auth, user.isRealAuthPerson());

        // The audio row appears only when there is both a URL and a nonzero duration.
        if (!TextUtils.isEmpty(user.getAudio_url()) && user.getAudio_duration() != 0) {
            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            holder.setText(R.id.tv_audio, TimeFormatter.formatDuration(user.getAudio_duration()));
        } else {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
        }
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_seen_who_tmyh;
    }

    @Override
    public int getItemCount() {
        return presenter.getUsers6().size();
    }

    @Override
    public void onHolderCreated(BaseViewHolder holder) {
        super.onHolderCreated(holder);
        // One listener per holder serves three click targets and tells them apart by view id.
        NortaNexClickListener itemViewClickListener = new NortaNexClickListener(holder);
        holder.setClickListener(R.id.tv_audio_container, itemViewClickListener);
        holder.setClickListener(R.id.iv_avatar, itemViewClickListener);
        holder.setItemClickListener(itemViewClickListener, null);
    }

    class NortaNexClickListener extends NormalClickListener {

        private BaseViewHolder holder;

        public NortaNexClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            // The position is read at click time. If it is stale or out of range, getUser returns
            // null and the click is ignored.
            int index = holder.getAdapterPosition();

            User user = presenter.getUser(index);
            if (user == null) return;

            if (id == R.id.tv_audio_container) {//播放音频
                // No clip is played while the call manager reports it is busy.
                if (CallDialogManager.getInstance().isBusy()){
                    return;
                }
                loadAudio(user.getAudio_url(), audioPlayer, holder);
            } else if (id == R.id.iv_avatar) {//跳转到用户资料页面
                presenter.getRouter().openUserDetailById(user.getId());
            } else if (id == R.id.view_holder_item_view_id) {
                presenter.getRouter().openUserDetailById(user.getId());
            }
        }
    }

    /**
     * 加载动态下载音频
     *
     * @param audioUrl
     */
    private void loadAudio(@NonNull String audioUrl, @NonNull AudioPlayer audioPlayer, @NonNull BaseViewHolder holder) {
        // The download is asynchronous, and playback starts only from the callback once the file
        // path arrives.
        DownloadUtil.load(audioUrl, new AudioDownloadCallback(this, holder, audioPlayer));
    }

    void setHolder(BaseViewHolder holder) {
        current = holder;
    }

    void setPlayingPosition(int position) {
        pos = position;
    }

    Context contextOf() {
        return context;
    }


    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // When the row that was playing scrolls back into view, playback stops and the player is
        // released.
        if (holder.getAdapterPosition() == pos) {
            //如果当前正在播放音频，并且循环列表了，停止该音频
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.stop();
                audioPlayer.release();
            }
        }

    }

    public void stopAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * Makes the same stop call as stopAudio.
     */
    public void pauseAudio() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    /**
     * Returns the last playing row to its idle look: the SVGA shows the placeholder and the audio
     * icon is deselected. The null checks cover layouts that lack either view.
     */
    public void resetPlaybackUi() {
        if (current != null) {
            SVGAImageView currentSvga = current.findView(R.id.svga_audio_play);
            AnsenImageView currentImageAudio = current.findView(R.id.iv_audio);
            if (currentSvga != null) {
                // 停止并清空SVGA
                currentSvga.x(true);
                currentSvga.setImageResource(R.mipmap.audio_play_placeholder); // 设置无动画状态
            }
            if (currentImageAudio != null) {
                // 恢复音频图标为普通状态
                currentImageAudio.setSelected(false);
            }
        }
    }


    public boolean isPlaying() {
        return audioPlayer != null && audioPlayer.isPlaying();
    }

}
