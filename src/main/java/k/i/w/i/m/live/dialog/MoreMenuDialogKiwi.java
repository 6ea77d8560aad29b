/*
 * A bottom sheet of five menu entries that forwards each tap to one MenuListener. setData turns
 * the fight status into pkOn, which sets the switch's selected state and label and is passed back
 * when the switch is tapped. Beauty keeps the sheet open, while the other entries dismiss it
 * first.
 */
package k.i.w.i.m.live.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.dialog.BaseDialog;

import k.i.w.i.m.live.R;

/** The broadcaster's more menu: beauty, effects, the PK entrance switch, PK records, report. */
public class MoreMenuDialogKiwi extends BaseDialog implements View.OnClickListener {

    public interface MenuListener {
        void onEffectsClick();

        /** isOn: whether the PK entrance is on now (the tap asks to switch it). */
        void onPkSwitch(boolean isOn);

        void onPkRecordClick();

        void onReportClick();

        void onBeautyClick();
    }

    private final TextView pkSwitchView;
    private MenuListener menuListener;
    /**
     * Only a fightStatus of 1 makes this true; any other value, 0 or 2 alike, counts as off.
     */
    private boolean pkOn;

    public MoreMenuDialogKiwi(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_more_menu_kiwi);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        pkSwitchView = findViewById(R.id.tv_pk_switch);
        for (int id : new int[]{R.id.tv_beauty, R.id.tv_effects, R.id.tv_pk_switch, R.id.tv_pk_record, R.id.tv_report}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    /** fightStatus 1: the room's PK entrance is on. */
    public void setData(String roomId, int type, int fightStatus) {
        pkOn = fightStatus == 1;
        pkSwitchView.setSelected(pkOn);
        // The label names the action a tap would take, so while the entrance is on it shows the
        // turn-off text.
        pkSwitchView.setText(pkOn ? R.string.live_pk_entrance_off : R.string.live_pk_entrance_on);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, no entry dismisses the sheet either.
        if (menuListener == null) {
            return;
        }
        int id = v.getId();
        // Beauty returns before dismiss, so the menu stays showing behind whatever it opens.
        if (id == R.id.tv_beauty) {
            menuListener.onBeautyClick();
            return;
        }
        dismiss();
        if (id == R.id.tv_effects) {
            menuListener.onEffectsClick();
        } else if (id == R.id.tv_pk_switch) {
            // Passes the state from the last setData call. This dialog never flips pkOn itself, so
            // setData must run again after the switch changes.
            menuListener.onPkSwitch(pkOn);
        } else if (id == R.id.tv_pk_record) {
            menuListener.onPkRecordClick();
        } else if (id == R.id.tv_report) {
            menuListener.onReportClick();
        }
    }
}
