package k.i.w.i.m.airdrop;

import android.content.Context;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.AirDropActivities;

/**
 * What a room's air drop is: gifts given in the room fill its bar, and at full it drops prizes
 * for the people inside. Its button leads to giving a gift (the callback).
 */
public class AirDropDialog extends BaseDialog {

    public interface Callback {
        void onConfirm();
    }

    private final TextView progressView;
    private final TextView levelView;
    private Callback callback;

    public AirDropDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_airdrop);
        progressView = findViewById(R.id.tv_airdrop_progress);
        levelView = findViewById(R.id.tv_airdrop_level);
        findViewById(R.id.tv_airdrop_confirm).setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onConfirm();
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void update(String scene, String sceneId, AirDropActivities activities) {
        levelView.setText(getContext().getString(R.string.airdrop_level, activities.getLevel()));
        progressView.setText(getContext().getString(R.string.airdrop_progress, activities.getProgress_bar()));
    }
}
