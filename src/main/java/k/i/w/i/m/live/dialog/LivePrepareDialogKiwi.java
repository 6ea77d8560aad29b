package k.i.w.i.m.live.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Room;

import api.AppFacade;
import k.i.w.i.m.live.R;
import routing.BaseRouter;

/**
 * Before going live: a bottom sheet where the user names his live room; its start button opens
 * the room under that name (the server's default name when left empty) and the start-live screen
 * with it.
 */
public class LivePrepareDialogKiwi extends BaseDialog {

    public LivePrepareDialogKiwi(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_live_prepare_kiwi);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.tv_start_live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLive();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** Opens the user's live room on the server, then the broadcast screen with it. */
    public void openLive() {
        String name = ((EditText) findViewById(R.id.et_live_name)).getText().toString().trim();
        AppFacade.getMediaService().fetchRoomByName(name, new RequestDataCallback<Room>() {
            @Override
            public void dataCallback(Room room) {
                if (room == null) {
                    return;
                }
                if (room.isSuccess()) {
                    dismiss();
                    BaseRouter.getInstance().openStartLive(room);
                } else {
                    showToast(room.getError_reason());
                }
            }
        });
    }

    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }
}
