/*
 * Builds a closing dialog whose layout depends on whether a newest chat entry exists. With none it
 * shows a plain layout; otherwise it fills an unread-message card with that chat's avatar, name,
 * unread count, city, age and a prompt. Both layouts share the finish and continue buttons, whose
 * clicks report to the Callback and then dismiss. The back key is handled in onKeyDown rather than
 * through the default cancel path.
 */
package app.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.braletia.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ExtInfo;
import com.app.util.BaseUtil;
import com.bravatro.kiwi.R;

import image.ImageLoader;
import listener.NormalClickListener;

public class ChatFinishDialog extends BaseDialog{

    @NonNull
    public Callback callback;
    public ImageLoader imageLoader;
    public ImageView avatarView;
    public TextView nameView;
    public TextView tipView;
    public TextView cityAgeView;
    public AnsenTextView finishView;
    public AnsenTextView continueView;

    public ChatListDM newestDm;


    public ChatFinishDialog(Context context, @NonNull Callback callback) {
        super(context, R.style.base_dialog);
        this.callback = callback;
        Window window = getWindow();
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setCancelable(false);
        setCanceledOnTouchOutside(true);

        // Any exception from the lookup is swallowed, leaving newestDm null so the plain layout is
        // used.
        try {
            newestDm = ChatListDM.findNewestListDm();
        } catch (Exception e) {

        }

        if(newestDm == null) {
            setContentView(R.layout.dialog_finish_normal);
        }else {
            setContentView(R.layout.dialog_finish_have_unread);

            // The loader's default avatar is chosen from the chat's sex.
            imageLoader = new ImageLoader(BaseUtil.getDefaultAvatar(newestDm.getSex()));

            avatarView = (ImageView)findViewById(R.id.iv_avatar);
            nameView = (TextView)findViewById(R.id.tv_name);
            tipView = (TextView)findViewById(R.id.tv_tip);
            cityAgeView = (TextView)findViewById(R.id.tv_city_age);

            TextView unReadCountView = (TextView)findViewById(com.app.base.R.id.tv_unread_count);

            unReadCountView.setText(newestDm.getUnReadCount()+"");
            ExtInfo extInfo = newestDm.getExtInfo();
            // The city is prefixed only when ext info exists with a non-empty city name, e.g. city
            // X and age 25 gives "X | 25岁", otherwise just "25岁".
            if(extInfo != null && !TextUtils.isEmpty(extInfo.getCity_name())) {
                cityAgeView.setText(String.format("%s | %s岁", extInfo.getCity_name(), newestDm.getAge()));
            }else {
                cityAgeView.setText(String.format("%s岁", newestDm.getAge()));
            }

            // Sex 0 picks the first form of address; any other value picks the second.
            tipView.setText(String.format("%s发来新消息，去看看？", newestDm.getSex() == 0 ? "小姐姐" : "小哥哥"));
            nameView.setText(newestDm.getName());
            imageLoader.load(newestDm.getAvatar_url(), avatarView);
        }

        finishView = (AnsenTextView)findViewById(R.id.tv_finish);
        continueView = (AnsenTextView)findViewById(R.id.tv_continue);

        // The continue label also differs between the two layouts.
        final String text = newestDm == null ? "我再看看" : "去看看";
        continueView.setText(text);

        finishView.setOnClickListener(clickListener);
        continueView.setOnClickListener(clickListener);
    }

    @Override
    public synchronized void dismiss() {

        // The loader is dropped on close; it is only created for the unread layout, so it may
        // already be null.
        imageLoader = null;
        super.dismiss();
    }

    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            if(v.getId() == R.id.tv_continue) {
                // Continue without a newest chat notifies no one and only closes the dialog.
                if(newestDm != null) {
                    callback.onContinue(newestDm.getUserId());
                }
            }else if(v.getId() == R.id.tv_finish) {
                callback.onFinish();
            }

            // Both buttons end in dismiss after their callback.
            dismiss();
        }
    };


    public interface Callback {
        void onContinue(int uid);
        void onFinish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the dialog on key down; the method returns false for every key.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(event.getAction() == KeyEvent.ACTION_DOWN) {
                dismiss();
                return false;
            }
        }
        return false;
    }
}
