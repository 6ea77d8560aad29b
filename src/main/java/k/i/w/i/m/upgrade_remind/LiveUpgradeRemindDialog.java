/*
 * Shows the level and message from a LevelUpgradeInfo, with a confirm button that dismisses the
 * dialog.
 */
package k.i.w.i.m.upgrade_remind;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.LevelUpgradeInfo;

import k.i.w.i.m.live.R;

/** Tells the anchor his live level went up. */
public class LiveUpgradeRemindDialog extends BaseDialog {
    private final TextView levelView;
    private final TextView contentView;

    public LiveUpgradeRemindDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_live_upgrade_remind);
        levelView = findViewById(R.id.tv_level);
        contentView = findViewById(R.id.tv_content);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> dismiss());
    }

    public void update(LevelUpgradeInfo info) {
        // A null info leaves the texts from the previous update in place.
        if (info == null) {
            return;
        }
        levelView.setText("Lv." + info.getLevel());
        // An empty server text falls back to a formatted string with the level; for example, level
        // 5 shows "Lv.5" above that string.
        contentView.setText(TextUtils.isEmpty(info.getContent())
                ? getContext().getString(R.string.live_level_up, info.getLevel()) : info.getContent());
    }
}
