/*
 * A dialog with two modes, fixed by the packet's isSendRedPacket flag. Send mode shows the amount
 * and count form and posts a new packet. Open mode shows the sender's name and message and claims
 * the packet by its id. Both requests finish in a callback from done(), which either shows the
 * server's error or closes the dialog and passes the returned packet on.
 */
package app.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;
import com.module.voiceroom.R;

import api.AppFacade;

/**
 * A red packet in a room: to send one (its diamonds and shares), or one sent to the room, to open
 * (the share got). What came back goes to the callback.
 */
public class RedPacketDialog extends BaseDialog {
    public interface Callback {
        /** Thanks someone with a gift. */
        void onSendGift(int userId, String userName, String userAvatar);

        void onRedPacket(RedPacket packet);
    }

    /**
     * The packet the dialog was built for. Send mode reads its sender and room; open mode reads
     * its id.
     */
    private final RedPacket packet;
    private Callback callback;

    public RedPacketDialog(Context context, RedPacket packet) {
        super(context, R.style.base_dialog);
        this.packet = packet;
        setContentView(R.layout.dialog_voice_red_packet);
        // Read once; the title, message, form visibility, button label and click action all follow
        // it.
        boolean send = packet.isSendRedPacket();
        ((TextView) findViewById(R.id.tv_title)).setText(send ? context.getString(R.string.voice_room_red_packet_send)
                : context.getString(R.string.voice_room_red_packet_from, packet.getName()));
        ((TextView) findViewById(R.id.tv_content)).setText(send ? "" : packet.getMessage());
        findViewById(R.id.ll_form).setVisibility(send ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.tv_confirm)).setText(send ? R.string.voice_room_red_packet_go : R.string.voice_room_red_packet_open);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (send) {
                send();
            } else {
                open();
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private void send() {
        String amount = ((EditText) findViewById(R.id.et_amount)).getText().toString().trim();
        String num = ((EditText) findViewById(R.id.et_num)).getText().toString().trim();
        // Both fields are required; an empty one stops here with a toast and no request.
        if (TextUtils.isEmpty(amount) || TextUtils.isEmpty(num)) {
            showToast(getContext().getString(R.string.voice_room_red_packet_empty));
            return;
        }
        int count;
        // The count must parse as an int; text that doesn't, or that overflows int, gives the same
        // toast. The amount is sent as typed, without parsing.
        try {
            count = Integer.parseInt(num);
        } catch (NumberFormatException e) {
            showToast(getContext().getString(R.string.voice_room_red_packet_empty));
            return;
        }
        AppFacade.getEventService().sendRedPacket(packet.getFrom(), packet.getRoom_id(), amount, count, done());
    }

    private void open() {
        AppFacade.getRelationService().fetchRedPacketById(String.valueOf(packet.getId()), done());
    }

    /**
     * Shared by send and open, with a fresh callback made for each request.
     */
    private RequestDataCallback<RedPacket> done() {
        return new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(RedPacket result) {
                // A null result returns silently and leaves the dialog open.
                if (result == null) {
                    return;
                }
                if (!result.isErrorNone()) {
                    showToast(result.getError_reason());
                    return;
                }
                // The dialog is dismissed only on success, so a failure leaves it open to try
                // again. With no callback set, the result is dropped.
                dismiss();
                if (callback != null) {
                    callback.onRedPacket(result);
                }
            }
        };
    }
}
