/*
 * Lets the user read guidance for a profile cover video, see examples and upload one. The widget
 * creates its presenter lazily and shows the example pictures in a three-column grid. On start it
 * shows the current status and asks the presenter for the cover tip and the examples, which come
 * back through showCoverTip and showExamples. Upload opens the picker, and the result arrives in
 * onActivityResult, where it is checked to be a video and handed to the presenter. A finished
 * upload shows a toast and closes the screen.
 */
package yu.covervideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VideoExample;
import com.app.util.PictureSelectUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

import app.covervideo.CoverExampleAdapter;
import app.covervideo.CoverVideoPresenter;
import app.covervideo.CoverVideoView;
import listener.NormalClickListener;
import mvp.BasePresenter2;

/**
 * The profile's cover video (AppRouter.openCoverVideo): what makes a good one, examples, the
 * current state; upload picks a video from the phone and sends it.
 */
public class TmyhCoverVideoWidget extends BaseWidget implements CoverVideoView {

    /**
     * Passed as the last argument of the picker call in addViewAction.
     */
    public static final int MAX_SECONDS = 60;
    private CoverVideoPresenter presenter;
    private CoverExampleAdapter adapter;

    public TmyhCoverVideoWidget(Context context) {
        super(context);
    }

    public TmyhCoverVideoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhCoverVideoWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new CoverVideoPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_cover_video_tmyh);
        RecyclerView examples = findViewById(R.id.recyclerview);
        examples.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Reads the field rather than calling getPresenter, so getPresenter must already have run
        // or the adapter gets null.
        adapter = new CoverExampleAdapter(presenter);
        examples.setAdapter(adapter);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_upload, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                PictureSelectUtil.selectImage(1, false, false, true, MAX_SECONDS);
            }
        });
    }

    @Override
    protected void onAfterCreate() {
        User me = presenter.getCurrentUser();
        // A missing user or an empty status text falls back to the no-cover string.
        setText(R.id.tv_status, me == null || TextUtils.isEmpty(me.getCover_status_text()) ? getString(R.string.me_cover_none) : me.getCover_status_text());
        presenter.requestCover();
        presenter.loadExamples();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other requests, and cancelled picks, are ignored.
        if (resultCode != Activity.RESULT_OK || requestCode != PictureSelectUtil.REQUEST_PICK) {
            return;
        }
        for (LocalMedia media : PictureSelectUtil.getSelectResult(data)) {
            // A missing or non-video type stops the loop with a toast; any items before it have
            // already been uploaded by then.
            if (media.getMimeType() == null || !media.getMimeType().startsWith("video")) {
                showToast(R.string.me_cover_pick_video);
                return;
            }
            presenter.setLocalMedia(media);
            presenter.uploadCoverFile();
        }
    }

    @Override
    public void showCoverTip(TipPopup tip) {
        setText(R.id.tv_tip_title, tip.getTitle());
        setText(R.id.tv_tip_content, tip.getContent());
    }

    @Override
    public void showExamples(UserOptionP response) {
        // The response itself is not read here; only the grid is redrawn.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCoverUploaded() {
        showToast(R.string.me_cover_uploaded);
        finish();
    }

    /** Shows the example pictures, from the one tapped. */
    @Override
    public void onExampleClick(int position) {
        List<LocalMedia> pictures = new ArrayList<>();
        // The pictures are built in the presenter's example order, so the tapped position opens
        // the preview at that same example.
        for (VideoExample example : presenter.getExamples()) {
            LocalMedia picture = new LocalMedia();
            picture.setPath(example.getPreview_image_url());
            pictures.add(picture);
        }
        PictureSelectUtil.preview(position, pictures);
    }
}
