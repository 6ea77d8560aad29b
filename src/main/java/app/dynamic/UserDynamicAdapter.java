/*
 * Binds each dynamic supplied by UserDynamicPresenter to a feed row. A row shows author badges,
 * text and counts, plus either a video cover or an audio chip with a nested image grid. Clicks on
 * the row's controls go through one DynamicClickListener per holder. That listener looks up the
 * current item and hands the action to the presenter or its router. Audio playback runs as a
 * download, then AudioLoadCallback posts PlayAudioTask, which resets the previously playing holder
 * and records the new one in playingHolder and nowPlayPosition. The single AudioPlayer created
 * here is controlled from outside through stopAudio, pauseAudio and isAudioPlaying.
 */
package app.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.DialogHelper;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;
import com.app.player.PrepareView;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.DownloadUtil;
import com.app.views.FrameAvatarView;
import com.module.userdetail.R;

import java.util.ArrayList;
import java.util.List;

import audio.AudioPlayer;
import listener.NormalClickListener;
import format.TimeFormatter;
import image.ImageLoader;
import event.AlbumClickEvent;
import app.ui.list.BaseRecyclerAdapter;
import app.ui.list.BaseViewHolder;

/**
 * 用户动态adapter适配器
 */

public class UserDynamicAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    /**
     * Source of every item (getDynamic, getDynamics) and receiver of every row action, including
     * removal, like, follow and routing.
     */
    public UserDynamicPresenter dataSource;

    /**
     * Used for the delete dialog, each nested grid's layout manager and audio playback.
     */
    public Context context7;
    public ImageLoader imageLoader;

    public AudioPlayer audioPlayer;//音频播放器
    /**
     * Set by PlayAudioTask. resetAudioViews reads it to restore the previous row's audio views
     * before another row starts playing.
     */
    public BaseViewHolder playingHolder;//正在播放的音频Holder;
    public boolean showDelete; //是否显示删除按钮
    /**
     * -1 until PlayAudioTask first records a position. No code shown here sets it back.
     */
    public int nowPlayPosition = -1;//正在播放的音频动态item位置
    public UserDynamicAdapter(Context context7, UserDynamicPresenter dataSource) {
        this.context7 = context7;
        this.dataSource = dataSource;
        imageLoader = new ImageLoader(-1);
        audioPlayer = new AudioPlayer();
    }

    public void stopAudio() {
        if (audioPlayer != null) audioPlayer.stop();
    }

    public boolean isAudioPlaying() {
        return audioPlayer != null && audioPlayer.isPlaying();
    }

    /**
     * Playback does not start here. DownloadUtil invokes AudioLoadCallback after the download, and
     * that callback posts PlayAudioTask to do the switch.
     */
    public final void downloadAndPlayAudio(final String audioUrl, final AudioPlayer audioPlayer, final BaseViewHolder holder) {
        DownloadUtil.load(audioUrl, new AudioLoadCallback(this, holder, audioPlayer));
    }

    // 重置正在播放的音频Holder的动画和图标
    public void resetAudioViews() {
        if (playingHolder != null) {
            SVGAImageView svgaImageView = (SVGAImageView) playingHolder.findView(R.id.svga_audio_play);
            ImageView audioIcon = (AnsenImageView) playingHolder.findView(R.id.iv_audio);
            if (svgaImageView != null) {
                svgaImageView.stopAnimation(true);
                svgaImageView.setImageResource(R.mipmap.audio_play_placeholder);
            }
            if (audioIcon != null) {
                audioIcon.setSelected(false);
            }
        }
    }

    /**
     * position is captured when the delete button is clicked. The dynamic's id is looked up again
     * only when the user confirms.
     */
    public final void showDeleteDialog(final int position) {
        ConfirmDialog dialog = new ConfirmDialog(context7, "确定删除此条动态吗？", "delete_dynamic",
                new ConfirmDialog.DialogCallback() {
                    @Override
                    public void onConfirm(String id, String type) {
                        // Passes both the id and the position, so the presenter can remove the
                        // item and refresh that row.
                        dataSource.removeDynamic(dataSource.getDynamic(position).getId(), position);
                    }

                    @Override
                    public void onCancel(String id) {


                    }

                    @Override
                    public void onDismiss(String id) {
                        // Dismissal is delegated to DialogHelper with this callback and the dialog
                        // id.
                        DialogHelper.onDismiss(this, id);
                    }
                });
        dialog.show();
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        // Both this line and the next call getDynamic for the same position. user and
        // dynamic.getUser() refer to the same author.
        Dynamic dynamic = dataSource.getDynamic(position);
        User user = dataSource.getDynamic(position).getUser();

        //性别
        ((AnsenTextView) holder.findView(R.id.tv_age)).setSelected(dynamic.getUser().getSex() == 1);
        //头像
        ((FrameAvatarView) holder.findView(R.id.iv_avatar)).loadAvatar(dynamic.getUser().getAvatar_url(), BaseUtil.getDefaultAvatar(dynamic.getUser().getSex()),"");
        //昵称
        holder.setText(R.id.tv_nickname, dynamic.getUser().getNickname());

        //年龄
        holder.setText(R.id.tv_age, dynamic.getUser().getAge());

        //内容
        holder.setTextOrGone(R.id.tv_content, dynamic.getContent());
        holder.setText(R.id.tv_watch, dynamic.getComment_num());
        // time
        holder.setText(R.id.tv_time, dynamic.getShow_at_text());

        // 点赞人数
        holder.setText(R.id.tv_like, dynamic.getLike_num());
        holder.setSelectedState(R.id.iv_like, dynamic.isIs_like());

        //        认证
        holder.setVisibility(R.id.iv_auth, View.GONE);
        if (user.isRealAuthPerson() && !user.isAuthIdCard()) {
            holder.setImageRes(R.id.iv_auth, R.mipmap.icon_home_auth);
            holder.setVisibility(R.id.iv_auth, View.VISIBLE);
        } else if (user.isRealAuthPerson() && user.isAuthIdCard()){
            holder.setImageRes(R.id.iv_auth,R.mipmap.icon_home_idcad_auth);
            holder.setVisibility(R.id.iv_auth, View.VISIBLE);
        }else if (!user.isRealAuthPerson() && !user.isAuthIdCard()){
            holder.setVisibility(R.id.iv_auth, View.GONE);
        }

        // The topic tag is shown only when the dynamic has a talk with a non-empty name.
        if (dynamic.getTalk() != null && !TextUtils.isEmpty(dynamic.getTalk().getName())) {
            holder.setVisibility(R.id.tv_topic_tag, View.VISIBLE);
            holder.setText(R.id.tv_topic_tag, dynamic.getTalk().getName());
        } else {
            holder.setVisibility(R.id.tv_topic_tag, View.GONE);
        }

        // 开播状态或者新用户
        if (user.isLiving()) {
            holder.setVisibility(R.id.iv_live_status, View.VISIBLE);
            holder.setVisibility(R.id.iv_new_user, View.GONE);
        } else {
            if (dynamic.getUser().isIs_new_user()) {
                holder.setVisibility(R.id.iv_live_status, View.GONE);
                holder.setVisibility(R.id.iv_new_user, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.iv_live_status, View.GONE);
                holder.setVisibility(R.id.iv_new_user, View.GONE);
            }
        }

        // INVISIBLE rather than GONE, so the delete slot keeps its space in the layout when
        // hidden.
        holder.setVisibility(R.id.tv_delete, showDelete ? View.VISIBLE : View.INVISIBLE);

        //位置
        holder.setTextOrGone(R.id.tv_location, dynamic.getCity_name());
        holder.setSelectedState(R.id.iv_svga_container, user.isIs_ringed());
        // The divider between location and time is shown only when both the city name and the time
        // text are non-empty.
        holder.setVisibleOrInvisible(R.id.v_time_line_location, TextUtils.isEmpty(dynamic.getCity_name()) || TextUtils.isEmpty(dynamic.getShow_at_text()) ? false : true);

        // Runs after the live and new-user block, so the new-user badge's final visibility depends
        // on isIs_new_user alone.
        holder.setVisibleOrGone(R.id.iv_new_user, user.isIs_new_user());

        // Report and delete are mutually exclusive: rows showing delete hide report.
        if (showDelete) {
            holder.setVisibility(R.id.tv_report, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_report, View.VISIBLE);
        }

        //设置视频
        bindVideo(holder, position, dynamic);

        //设置动态图片[含音频]
        bindImages(holder, position, dynamic);
    }

    public final void bindImages(BaseViewHolder holder, final int position, final Dynamic dynamic) {
        if (dynamic.isVideo()) return;
        final User user = dynamic.getUser();
        //重置音频
        if (TextUtils.isEmpty(dynamic.getAudio_url()) || TextUtils.isEmpty(dynamic.getDuration())) {
            holder.setVisibility(R.id.tv_audio_container, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_audio_container, View.VISIBLE);
            holder.setText(R.id.tv_audio, TimeFormatter.formatDuration(Integer.parseInt(dynamic.getDuration())));

        }
        final String[] urls = dynamic.getPreview_urls();
        // A null array hides the grid. An empty array leaves the grid visible with no cells and a
        // WRAP_CONTENT width.
        if (urls == null) {
            holder.setVisibility(R.id.rv_image, View.GONE);
            return;
        } else {
            holder.setVisibility(R.id.rv_image, View.VISIBLE);
        }
        RecyclerView rvImage = ((RecyclerView) holder.findView(R.id.rv_image));
        List<Album> imageUrls = new ArrayList<>();
        for (String url : urls) {
            imageUrls.add(new Album(url));
        }

        final int count = imageUrls.size();
        // Six spans per row. Two or four images use 3 spans each, giving two columns. Other counts
        // use 2 spans, giving three columns; for example, 5 images lay out as 3 + 2.
        GridLayoutManager layoutManager = new GridLayoutManager(context7, 6, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The span depends only on the total count, never on the cell position.
                return (count == 4 || count == 2) ? 3 : 2;
            }
        });
        ViewGroup.LayoutParams layoutParams = rvImage.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // For one or two images the grid width is (screen width minus 5 dp) / 2. For example, on a
        // 1080 px screen where 5 dp is 15 px, the width is 532 px.
        if (count == 1 || count == 2) {
            // 一张图,两张图
            layoutParams.width = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(5)) / 2;
        } else {
            // 3 4 5 6 7 8 9 张图
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        rvImage.setLayoutParams(layoutParams);
        // Stops the nested grid from taking part in nested scrolling, so the outer list handles
        // scrolling.
        rvImage.setNestedScrollingEnabled(false);
        rvImage.setLayoutManager(layoutManager);
        // Each bind builds a fresh layout manager and AlbumAdapter for the row's grid, replacing
        // the ones from the previous item.
        final AlbumAdapter albumAdapter = new AlbumAdapter(imageUrls);
        rvImage.setAdapter(albumAdapter);
        albumAdapter.setListener(new AlbumAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(int index) {
                // File urls are read from the bound dynamic at click time. The index from the preview grid must
                // also fall inside file_urls, otherwise the click does nothing. position is the
                // value captured when this item was bound.
                String[] images = dynamic.getFile_urls();
                if (images == null) return;
                // Equivalent to index < images.length, so a preview index with no matching file
                // url is ignored.
                if (index <= images.length - 1) {
                    // The dynamic is marked viewed before the picture preview opens.
                    dataSource.markDynamicViewed(dynamic);
                    AlbumClickEvent clickInfoEvent = new AlbumClickEvent(user.getId(), dynamic.getId(), "from_dynamic",
                            dynamic.isIs_like(), position, dynamic.getLike_num(), index, images);
                    clickInfoEvent.setNickname(user.getNickname());
                    clickInfoEvent.setCanSave(true);
                    // The event carries like state and count, the clicked index and the full file
                    // list, and allows saving. The router opens the preview from it.
                    dataSource.getRouter().openPicturePreview(clickInfoEvent);
                }
            }
        });
    }

    /**
     * 设置视频相关view
     */
    public final void bindVideo(BaseViewHolder holder, int position, Dynamic dynamic) {
        // A non-video row hides the player and cover and leaves the audio chip and grid to
        // bindImages.
        if (!dynamic.isVideo()) {
            holder.setVisibility(R.id.player_container, View.GONE);
            holder.setVisibility(R.id.view_video_cover, View.GONE);
            return;
        }
        holder.setVisibility(R.id.tv_audio_container, View.GONE);
        holder.setVisibility(R.id.rv_image, View.GONE);
        holder.setVisibility(R.id.player_container, View.VISIBLE);
        holder.setVisibility(R.id.view_video_cover, View.VISIBLE);
        RelativeLayout relativeLayout = ((RelativeLayout) holder.findView(R.id.player_container));
        ViewGroup.LayoutParams relativeLayoutLayoutParams = relativeLayout.getLayoutParams();
        // The player container, preview view and cover all get the same size: width W*2/5, height
        // W*2*207/790. For example, W = 1080 gives 432 x 565 px, because the integer division
        // truncates 565.97.
        relativeLayoutLayoutParams.width = DisplayHelper.getWidthPixels() * 2 / 5;
        relativeLayoutLayoutParams.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
        relativeLayout.setLayoutParams(relativeLayoutLayoutParams);

        PrepareView prepareView = (PrepareView) holder.findView(R.id.prepare_view);
        ViewGroup.LayoutParams layoutParams = prepareView.getLayoutParams();
        layoutParams.width = DisplayHelper.getWidthPixels() * 2 / 5;
        layoutParams.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
        prepareView.setLayoutParams(layoutParams);

        View findViewById = holder.findView(R.id.view_video_cover);
        ViewGroup.LayoutParams findViewLayoutParams = findViewById.getLayoutParams();
        findViewLayoutParams.width = DisplayHelper.getWidthPixels() * 2 / 5;
        findViewLayoutParams.height = DisplayHelper.getWidthPixels() * 2 * 207 / 790;
        findViewById.setLayoutParams(findViewLayoutParams);
        // 加载视频预览图
        imageLoader.load(dynamic.getVideoPreviewUrl(), prepareView.getThumbView());
    }

    @Override
    public int getDefaultLayoutId() {
        return R.layout.item_tmm_user_detail_dynamic_all;
    }

    @Override
    public int getItemCount() {
        // The count is read live from the presenter's list, so it follows any change to that list.
        return dataSource.getDynamics().size();
    }

    @Override
    public void onHolderCreated(BaseViewHolder holder) {
        super.onHolderCreated(holder);
        // One listener serves every control on the row plus the row itself. It dispatches on the
        // clicked view's id.
        DynamicClickListener clickListener = new DynamicClickListener(holder);
        holder.setClickListener(R.id.rl_like, clickListener);
        holder.setClickListener(R.id.view_video_cover, clickListener);
        holder.setClickListener(R.id.rl_accost, clickListener);
        holder.setClickListener(R.id.iv_avatar, clickListener);
        holder.setClickListener(R.id.tv_audio_container, clickListener);
        holder.setClickListener(R.id.tv_delete, clickListener);
        holder.setClickListener(R.id.tv_watch, clickListener);
        holder.setClickListener(R.id.tv_report, clickListener);
        holder.setClickListener(R.id.tv_topic_tag, clickListener);
        // A click on the row body falls into the final else branch, which calls
        // setFollow(position, false).
        holder.itemView.setOnClickListener(clickListener);

    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    public class DynamicClickListener extends NormalClickListener {
        public BaseViewHolder holder;

        public DynamicClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onNormalClick(View v) {
            int id = v.getId();
            // The position is read at click time, so it reflects moves or removals since the row
            // was bound.
            int position = holder.getAdapterPosition();
            final Dynamic dynamic = dataSource.getDynamic(position);
            // A null item ends the click with no action.
            if (dynamic == null) return;
            if (id == R.id.rl_like) {
                // 处理点赞
                dataSource.likeAtPosition(position);
            } else if (id == R.id.view_video_cover) {
                // Opens full-screen playback with the dynamic's video form.
                dataSource.getRouter().openFullScreenPlay(dynamic.getVideoForm());
                // 播放视频
            } else if (id == R.id.rl_accost) {
                dataSource.ringDynamic(position);
            } else if (id == R.id.iv_avatar) {
            } else if (id == R.id.tv_audio_container) {
                //播放音频
                downloadAndPlayAudio(dynamic.getAudio_url(), audioPlayer, holder);
            } else if (id == R.id.tv_delete) {
                showDeleteDialog(position);
            } else if (id == R.id.tv_watch) {
                // The watch counter calls setFollow with true. The row body calls it with false.
                dataSource.setFollow(position, true);
            } else if (id == R.id.tv_topic_tag) {
                // Opens the topic only when the talk exists and its can_click flag is set.
                if (dynamic.getTalk() != null && dynamic.getTalk().isCan_click()) dataSource.getRouter().openTopicSquareDetails(dynamic.getTalk());
            } else if (id == R.id.tv_report) {
                // 举报
                dataSource.sendDynamicMessage(dynamic);
            } else {
                dataSource.setFollow(position, false);
            }
        }
    }

    public void pauseAudio() {
        // Null-guarded like stopAudio. It pauses the player without resetting the playing row's
        // views.
        if (audioPlayer != null) audioPlayer.pause();
    }

}
