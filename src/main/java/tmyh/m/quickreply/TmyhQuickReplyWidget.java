/*
 * Hosts the quick-reply screen: a text box, the list of saved replies and a hold-to-record button.
 * Pressing the button checks the text through the presenter and then starts recording into the
 * cache path. Lifting or cancelling the touch stops the recording. The recorder's finish callback
 * passes the file, its length and the current text to the presenter to upload and save. The
 * presenter reports back through QuickReplyView, which refreshes the list, toggles the empty label
 * and clears the text box after a save. Tapping a row's duration plays that reply through one
 * AudioPlayer, which is released on destroy.
 */
package tmyh.m.quickreply;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.QuickReply;
import com.app.util.FileUtil;

import audio.AudioPlayer;
import audio.CoreAudioManager;
import audio.listener.PlayListener;
import mvp.BasePresenter2;

/**
 * Quick voice replies (TmyhQuickReplyActivity): the user's replies, and a new one made by typing
 * its text and holding the record button while speaking (released: saved).
 */
public class TmyhQuickReplyWidget extends BaseWidget implements QuickReplyView {

    private QuickReplyPresenter presenter;
    private QuickReplyAdapter adapter;
    private EditText remarkEdit;
    private TextView recordButton;
    /**
     * Shared by every row's play tap and released in onDestroy.
     */
    private final AudioPlayer audioPlayer = new AudioPlayer();

    public TmyhQuickReplyWidget(Context context) {
        super(context);
    }

    public TmyhQuickReplyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmyhQuickReplyWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Created lazily. onCreateContent and the touch handler read the field directly, so this must
     * have run before them.
     */
    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new QuickReplyPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_quick_reply_tmyh);
        remarkEdit = findViewById(R.id.et_remark);
        recordButton = findViewById(R.id.tv_record);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter reads the presenter's list directly; rows are refreshed only through
        // onQuickRepliesChanged.
        adapter = new QuickReplyAdapter(presenter, new QuickReplyAdapter.Listener() {
            @Override
            public void onPlay(QuickReply reply) {
                audioPlayer.play(getContext(), reply.getFile_url(), null, false);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        audioPlayer.release();
        super.onDestroy();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void addViewAction() {
        super.addViewAction();
        recordButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch down, recording starts only if canRecord accepts the text. Otherwise
                // the button label stays the same and no recording begins.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (presenter.canRecord(remarkEdit.getText().toString())) {
                        recordButton.setText(R.string.chat_record_release_send);
                        CoreAudioManager.instance().play(FileUtil.getCachePath(), recordListener);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    recordButton.setText(R.string.chat_quick_reply_hold);
                    CoreAudioManager.instance().stop();
                }
                // Returning true consumes the down event, so the later up or cancel event is
                // delivered to this listener.
                return true;
            }
        });
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // The first load runs once the widget is created; the list stays empty until the callback
        // arrives.
        presenter.loadQuickReplies();
    }

    @Override
    public void onQuickRepliesChanged(boolean isEmpty) {
        adapter.notifyDataSetChanged();
        setVisibility(R.id.tv_empty, isEmpty);
    }

    @Override
    public void onQuickReplySaved() {
        remarkEdit.setText("");
    }

    /**
     * Receives the recorder's events; only a permission denial, an error and a finish trigger any
     * action.
     */
    private final PlayListener recordListener = new PlayListener() {
        @Override
        public void onPermissionResult(boolean isGranted) {
            if (!isGranted) {
                showToast(R.string.record_error);
            }
        }

        @Override
        public void onRecordTime(long seconds) {
        }

        @Override
        public void onRecordTick(long mills, int amplitude) {
        }

        @Override
        public void onRecordFinish(String filePath, long seconds) {
            // The text is read when recording finishes, not when it starts, so edits made while
            // holding the button go into the save.
            presenter.save(filePath, seconds, remarkEdit.getText().toString());
        }

        @Override
        public void onRecordStart(String filePath) {
        }

        @Override
        public void onRecordError(String msg) {
            showToast(R.string.record_error);
        }
    };
}
