package k.i.w.i.m.upgrade_remind;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.dialog.MessageDialog;
import com.app.model.protocol.bean.LevelUpgradeInfo;
import com.bravatro.kiwi.R;

/** A medal lit up in the live room the user is in: the level reached and its text. */
public class MedalNobleLightUpRemindDialog extends MessageDialog {

    public MedalNobleLightUpRemindDialog(Context context) {
        super(context, "", "");
        setConfirmText(context.getString(R.string.dialogs_got_it));
    }

    /** roomId and anchorId name the live room (and its anchor) the medal was lit in. */
    public void update(LevelUpgradeInfo info, String roomId, String anchorId) {
        TextView title = findViewById(R.id.tv_title);
        title.setText(getContext().getString(R.string.dialogs_medal_light_up, info.getLevel()));
        title.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_content)).setText(info.getContent());
    }
}
