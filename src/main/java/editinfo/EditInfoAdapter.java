package editinfo;

import android.text.TextUtils;
import android.view.View;

import com.app.model.protocol.bean.EditInfoB;

import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;
import audio.AudioPlayer;
import image.ImageLoader;
import tmyh.m.editinfo.R;

/**
 * The rows of the profile editor: title and content (the avatar as a picture, the voice intro
 * with a play button); a tap goes to the presenter.
 */
public class EditInfoAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private final EditInfoPresenter presenter;
    private final ImageLoader imageLoader = new ImageLoader(R.mipmap.icon_circle_avatar_default);
    private final AudioPlayer audioPlayer = new AudioPlayer();

    public EditInfoAdapter(EditInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_editinfo_tmyh;
    }

    @Override
    public int getItemCount() {
        return presenter.getItemCount();
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position) {
        EditInfoB item = presenter.getItem(position);
        holder.setText(R.id.tv_title, item.getTitle());
        boolean avatar = item.getType() == 5;
        holder.setVisibleOrGone(R.id.iv_avatar, avatar);
        holder.setVisibleOrGone(R.id.tv_content, !avatar);
        if (avatar) {
            imageLoader.load(item.getContent(), holder.getImageView(R.id.iv_avatar));
        } else {
            String content = item.getContent();
            if (item.getTagData() != null && item.getTagData().getList() != null) {
                // the tags row shows its tags, picked ones too before they are saved
                content = TextUtils.join(",", item.getTagData().getList());
            }
            if (TextUtils.isEmpty(content)) {
                content = holder.itemView.getContext().getString(R.string.me_not_filled);
            } else if (item.getType() == 2 && content.startsWith("http")) {
                // a new voice intro comes back as its url
                content = holder.itemView.getContext().getString(R.string.me_audio_set);
            }
            holder.setText(R.id.tv_content, content);
        }
        final String audioUrl = presenter.getCurrentUser() == null ? null : presenter.getCurrentUser().getAudio_url();
        holder.setVisibleOrGone(R.id.iv_play, item.getType() == 2 && !TextUtils.isEmpty(audioUrl) && presenter.getOtherUser() == null);
        holder.setClickListener(R.id.iv_play, v -> audioPlayer.play(v.getContext(), audioUrl, null, false));
        holder.setVisibleOrGone(R.id.iv_arrow, item.canSelect());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // another user's profile is only shown
                if (presenter.getOtherUser() == null) {
                    presenter.onItemClick(position);
                }
            }
        });
    }

    /** Stops the voice intro. */
    public void pause() {
        audioPlayer.stop();
    }
}
