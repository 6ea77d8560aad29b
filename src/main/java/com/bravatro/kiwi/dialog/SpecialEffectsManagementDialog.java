/*
 * Bottom sheet that switches room effects between vivid and dim. The highlighted option starts
 * from the cached runtime user. A tap sends special_effects_type to the server through the room
 * service. Only the server's reply changes the highlighted option and the cached user's flag, so a
 * failed request leaves both as they were.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.app.dialog.BaseDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.R;

import java.util.Collections;

import api.AppFacade;

/**
 * How gift and entrance effects play in rooms: vivid (all effects) or dim (plain), the user's
 * special_effects_type setting on the server, as the general settings screen keeps it.
 */
public class SpecialEffectsManagementDialog extends BaseDialog implements View.OnClickListener {
    private final View vividView;
    private final View dimView;

    public SpecialEffectsManagementDialog(Context context) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_special_effects_management);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        vividView = findViewById(R.id.tv_effects_vivid);
        dimView = findViewById(R.id.tv_effects_dim);
        vividView.setOnClickListener(this);
        dimView.setOnClickListener(this);
        User user = BaseRuntimeData.getInstance().getUser();
        // When no user is cached, vivid is shown.
        showMode(user == null || user.isVivid());
    }

    private void showMode(boolean vivid) {
        vividView.setSelected(vivid);
        dimView.setSelected(!vivid);
    }

    @Override
    public void onClick(View v) {
        // Only the two option views have this listener, so any id other than vivid sends "dim".
        final String type = v.getId() == R.id.tv_effects_vivid ? "vivid" : "dim";
        AppFacade.getRoomService().updateUser(Collections.singletonMap("special_effects_type", type), new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                // A null reply changes nothing and shows no message.
                if (user == null) {
                    return;
                }
                if (user.isSuccess()) {
                    // The highlight follows the value the server returned, not the option that was
                    // tapped.
                    showMode(user.isVivid());
                    User me = BaseRuntimeData.getInstance().getUser();
                    if (me != null) {
                        // Updating the cached user means the next opening of this sheet starts on
                        // the new mode.
                        me.setVivid(user.isVivid());
                    }
                } else {
                    showToast(user.getError_reason());
                }
            }
        });
    }
}
