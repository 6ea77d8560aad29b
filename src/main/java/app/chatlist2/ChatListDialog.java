/*
 * Shows the messages list as a bottom-sheet dialog. It hosts a ChatListFragment created with the
 * DIALOG source, which makes its presenter compact. The title-less style is applied at creation,
 * the child fragment is added when the view is made, and the window is sized in onStart.
 */
package app.chatlist2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.app.util.DisplayHelper;

/**
 * The messages list over the current screen (AppRouter.showChatListDialog): a bottom sheet that
 * holds the list in its compact form.
 */
public class ChatListDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is built, so it belongs in onCreate and not later.
        setStyle(STYLE_NO_TITLE, R.style.bottom_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_chat_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After the dialog is re-created, the fragment manager restores the child on its own. The
        // check stops a second list from being stacked into the same container.
        if (getChildFragmentManager().findFragmentById(R.id.fl_chat_list) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fl_chat_list, ChatListFragment.newInstance(ChatListPresenter.ChatListSource.DIALOG))
                    .commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window is only certain to exist by onStart. Its attributes are set here to
        // full width, 480 dp high and pinned to the bottom edge.
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = DisplayHelper.dp2px(480);
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    public boolean isShowing() {
        // Returns false before the dialog is created and after it is dismissed.
        return getDialog() != null && getDialog().isShowing();
    }
}
