/*
 * Shows one seat slot in the voice room gift panel: an avatar and a mic number label that can be
 * toggled selected to choose who receives a gift. The constructor does not inflate anything; setup
 * must run first, because it creates the image loader, inflates the layout, finds the views,
 * clears the seat and attaches the click listener. bindUser then fills the slot with a seat user,
 * and taps toggle that user's selection and report it through the callback set with setCallBack.
 */
package k.i.w.i.voiceroom.giftview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.SeatUser;
import com.app.util.MLog;

import image.ImageLoader;

import listener.NormalClickListener;

public class VoiceroomGiftUserView extends LinearLayout {

    public Context context;
    public View rootView;
    public ImageView avatarView;
    public TextView micNumView;
    public SeatUser seatUser;
    public ImageLoader imageLoader;
    public OnUserSelectListener callback;
    public int micNum = 0;
    public String micNumText;

    public VoiceroomGiftUserView(Context context) {
        this(context, null);
    }

    public VoiceroomGiftUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public final void bindClick() {
        rootView.setOnClickListener(clickListener);
    }

    /**
     * A tap does nothing until both a callback and a seat user are set; otherwise it flips the
     * user's select flag, mirrors it on the avatar and the mic label, and passes the user to the
     * callback.
     */
    public NormalClickListener clickListener = new NormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.rl_root) {
                if (callback == null) {
                    return;
                }
                if (seatUser == null) {
                    return;
                }
                boolean selected = !seatUser.isSelect();
                seatUser.setSelect(selected);
                avatarView.setSelected(selected);
                micNumView.setSelected(selected);
                callback.onUserSelected(seatUser);
            }
        }
    };

    /**
     * 设置选中或者非选中状态
     * @param isSelect 是否选中
     */
    public void setUserSelected(boolean isSelect) {
        if (seatUser == null) {
            return;
        }
        seatUser.setSelect(isSelect);
        avatarView.setSelected(isSelect);
        micNumView.setSelected(isSelect);
    }

    public void setup(int micNum, String micNumText) {
        this.micNum = micNum;
        this.micNumText = micNumText;
        imageLoader = new ImageLoader(-1);
        // Inflates into this view; calling setup again would add a second copy of the layout.
        LayoutInflater.from(context).inflate(R.layout.item_voiceroom_giftview_select_user, this, true);
        rootView = findViewById(R.id.rl_root);
        avatarView = findViewById(R.id.iv_avatar);
        avatarView.setSelected(false);
        micNumView = findViewById(R.id.tv_mic_num_text);
        micNumView.setText(this.micNumText);
        resetUserInfo();
        bindClick();
    }

    /**
     * 重置为初始状态
     */
    public void resetUserInfo() {
        MLog.d("shizhe", "resetUserInfo ");
        avatarView.setSelected(false);
        micNumView.setSelected(false);
        // With no seat user, later taps and setUserSelected calls are ignored.
        seatUser = null;
    }

    /**
     * A null user leaves the current binding in place. A new user always starts unselected,
     * whatever its flag held before.
     */
    public void bindUser(SeatUser user) {
        if (user == null) {
            return;
        }
        seatUser = user;
        seatUser.setSelect(false);
        avatarView.setSelected(false);
        micNumView.setSelected(false);
        imageLoader.displayImage(seatUser.getAvatar_url(), avatarView);
    }
    public interface OnUserSelectListener {
        void onUserSelected(SeatUser user);
    }
    public void setCallBack(OnUserSelectListener onUserSelectListener) {
        this.callback = onUserSelectListener;
    }
}
