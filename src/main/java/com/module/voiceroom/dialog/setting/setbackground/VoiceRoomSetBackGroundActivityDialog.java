/*
 * Hosts a widget that shows a room's current background and lets a manager replace it with a
 * picture from the album. The widget takes the room from its parameter and opens the picker on a
 * tap. On a picked result it previews the local file at once and hands the path and the room's id
 * to SetBackgroundPresenter. When the presenter reports success, it shows a toast and closes.
 */
package com.module.voiceroom.dialog.setting.setbackground;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.app.activity.BaseActivity;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.presenter.Presenter;
import com.app.util.PictureSelectUtil;
import com.app.widget.CoreWidget;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.voiceroom.R;

import java.util.List;

/**
 * A voice room's background, for its managers (the parameter is the room; openVoiceRoomBackground):
 * a picture from the album becomes the background everyone inside sees.
 */
public class VoiceRoomSetBackGroundActivityDialog extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout holding R.id.widget is set here; onCreateWidget looks the widget up in it and
        // starts it with this activity.
        setContentView(R.layout.activity_voice_room_dialog_background);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        BackgroundWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    /** The background sheet. */
    public static class BackgroundWidget extends BaseWidget implements SetBackgroundView {
        private SetBackgroundPresenter presenter;
        private FamilyVoiceRoomP room;

        public BackgroundWidget(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public Presenter getPresenter() {
            if (presenter == null) {
                presenter = new SetBackgroundPresenter(this);
            }
            return presenter;
        }

        @Override
        protected void onCreateContent() {
            loadLayout(R.layout.widget_voice_room_background);
            // The room arrives as the widget's parameter; a null room leaves the image unset and
            // makes onActivityResult ignore every pick.
            room = (FamilyVoiceRoomP) getParam();
            if (room != null) {
                imagePresenter.displayImage(room.getBg_url(), (ImageView) findViewById(R.id.iv_bg));
            }
        }

        @Override
        protected void addViewAction() {
            setViewOnClick(R.id.tv_choose, v -> PictureSelectUtil.selectImage(1, false, false));
            setViewOnClick(R.id.tv_close, v -> finish());
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only an OK result of the picker's own request, with a room known, goes on.
            if (resultCode != Activity.RESULT_OK || requestCode != PictureSelectUtil.REQUEST_PICK || room == null) {
                return;
            }
            List<LocalMedia> picked = PictureSelectUtil.getSelectResult(data);
            if (!picked.isEmpty()) {
                // The picked file is shown before the upload starts, so the change is visible at
                // once.
                imagePresenter.displayFile(picked.get(0).getPath(), (ImageView) findViewById(R.id.iv_bg));
                // voice_room_id is preferred, and the room's id is used when it is 0; for example,
                // voice_room_id 0 and id 85 give 85.
                presenter.setBackground(room.getVoice_room_id() != 0 ? room.getVoice_room_id() : room.getId(), picked.get(0).getPath());
            }
        }

        @Override
        public void onBackgroundSet(String url) {
            showToast(getString(R.string.voice_room_background_set));
            finish();
        }
    }
}
