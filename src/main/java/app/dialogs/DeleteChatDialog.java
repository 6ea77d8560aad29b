/*
 * A confirmation dialog that shows a chat's avatar and display name in a full-width sheet that the
 * back key and outside taps cannot close. The confirm button calls the DialogCallback with two
 * empty strings and then dismisses. The cancel button only dismisses, so the caller hears nothing
 * on cancel.
 */
package app.dialogs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.dialog.ConfirmDialog;
import com.app.model.dao.bean.ChatListDM;
import com.bravatro.kiwi.R;

import image.ImageLoader;

/**
 * 删除聊天弹窗
 */
public class DeleteChatDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Created with the -1 argument in the constructor and used once, to load the avatar.
     */
    private ImageLoader imageLoader;
    /**
     * May be null; confirm then only dismisses.
     */
    private ConfirmDialog.DialogCallback listener;

    public DeleteChatDialog(Context context, ChatListDM chatListDM, ConfirmDialog.DialogCallback listener) {
        this(context, R.style.base_dialog, chatListDM, listener);
    }

    public DeleteChatDialog(Context context, int themeResId, ChatListDM chatListDM, ConfirmDialog.DialogCallback listener) {
        super(context, themeResId);
        setContentView(R.layout.dialog_delete_chat);
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // Together with the next line, this makes the two buttons the only way out of the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.listener = listener;
        imageLoader = new ImageLoader(-1);
        ImageView logoImage = findViewById(R.id.iv_avatar);
        imageLoader.displayImage(chatListDM.getAvatar_url(), logoImage);
        TextView titleText = findViewById(R.id.tv_name);
        titleText.setText(chatListDM.getShowName());
        // Both buttons share this dialog as their listener, and onClick tells them apart by view
        // id.
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            dismiss();
        } else if (v.getId() == R.id.tv_confirm) {
            if (null != listener) {
                // The callback gets no data from this dialog; a caller that needs to know which
                // chat to delete must keep its own reference.
                listener.onConfirm("", "");
            }
            dismiss();
        }
    }
}
