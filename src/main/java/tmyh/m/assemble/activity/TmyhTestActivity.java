/*
 * Test screen for the ChatInput2 component. It builds a list of panel extensions, initialises the
 * input with the cache path, attaches both the extension list and a callback, and routes most
 * input events to ChatInputHelper static methods. It then runs four Hub calls in a fixed order and
 * sets a fixed title and a back arrow.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.braletia.chatinput.ChatInput2;
import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.util.FileUtil;

import extension.AlbumPagerAdapter;

import app.factory.Hub;

import input.ChatInputHelper;

import java.util.ArrayList;
import java.util.List;

import listener.NormalClickListener;

import panel.PanelActions;

import tmyh.m.assemble.R;

public class TmyhTestActivity extends BaseActivity{

    /**
     * Filled by initExtensions, which must run before setPanelActions reads it; it starts empty.
     */
    public List<AlbumPagerAdapter> extensionList = new ArrayList<>();
    public ChatInput2 chatInput;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_test);
        super.onCreateContent(savedInstanceState);

        // Runs before setPanelActions below, so the input receives all five extensions.
        initExtensions();

        chatInput = (ChatInput2) findViewById(R.id.chat_input);
        // init comes before the setters, giving the input its host activity and cache path first.
        chatInput.init(this, FileUtil.getCachePath());
        // Passes the extension list together with the field callback, whose onExtensionClick does
        // nothing.
        chatInput.setPanelActions(extensionList, callback);
        chatInput.setCallback(new ChatInput2.ChatInputCallback() {
            @Override
            public void onCameraClick() {
                // Inside this anonymous class, this refers to the ChatInputCallback instance, not
                // the activity; the same holds for every ChatInputHelper call below.
                ChatInputHelper.onCameraClick(this);
            }

            @Override
            public void onRecordCancel() {
            }

            @Override
            public void onAlbumClick() {
                ChatInputHelper.onAlbumClick(this);
            }

            @Override
            public void onEmoticonClick(EmoticonImage emoticonPagerAdapter) {
                ChatInputHelper.onEmoticonClick(this, emoticonPagerAdapter);
            }

            @Override
            public void onSendClick() {
                ChatInputHelper.onSendClick(this);
            }

            @Override
            public void onGiftClick() {
                ChatInputHelper.onGiftClick(this);
            }

            @Override
            public void onTextChanged(CharSequence s) {

            }

            @Override
            public void onRecordFinish() {

            }

            @Override
            public void onVideoCallClick() {
                ChatInputHelper.onVideoCallClick(this);
            }

            @Override
            public void onEmojiPanelChanged(boolean showEmoji) {
                ChatInputHelper.onEmojiPanelChanged(this, showEmoji);
            }

            @Override
            public void onMediaSelected(int type, String thumbPath, String path) {
            }

            @Override
            public void onViewClick(View v) {
            }

            @Override
            public void onRecordStart() {
            }
        });

        // Each step calls Hub.create() again, in the order init, start, load, refresh.
        Hub.create().init();
        Hub.create().start();
        Hub.create().load();
        Hub.create().refresh();

    }

    /**
     * Each entry pairs a key string with an icon and a label resource; list order is the order
     * they are added.
     */
    public void initExtensions() {
        extensionList.add(new AlbumPagerAdapter("camera", R.mipmap.icon_extension_camera, R.string.take_photo));
        extensionList.add(new AlbumPagerAdapter("image", R.mipmap.icon_extension_image, R.string.image));
        extensionList.add(new AlbumPagerAdapter("video_call", R.mipmap.icon_extension_video, R.string.video));
        extensionList.add(new AlbumPagerAdapter("guessing_game", R.mipmap.icon_guessing_game, R.string.guessing_game));
        extensionList.add(new AlbumPagerAdapter("dice", R.mipmap.icon_dice, R.string.dice));

    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // A hard-coded literal rather than a string resource.
        setTitle("输入框");
        setLeftPic(R.mipmap.icon_back_black, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    /**
     * Receives the extension key on a panel click but does nothing with it.
     */
    public PanelActions.PanelActionListener callback = new PanelActions.PanelActionListener() {
        @Override
        public void onExtensionClick(String extension) {

        }
    };


}
