package com.bravatro.giftview;

import android.content.Context;

import com.app.dialog.ConfirmDialog;
import com.app.model.protocol.bean.Designation;
import com.y.c.m.giftview.R;

/**
 * Confirms buying a designation (a title) for the chosen user: the offer's name and what it
 * costs; confirming hands the offer to the callback.
 */
public class DesignationDialog extends ConfirmDialog {

    public interface DesignationCallback {
        void onDesignationSelected(Designation designation);
    }

    public DesignationDialog(Context context, final Designation designation, final DesignationCallback callback) {
        super(context, designation.getTitle(), designation.getContent(), context.getString(R.string.giftview_designation_buy), null,
                new DialogCallback() {
                    @Override
                    public void onConfirm(String tag, String data) {
                        callback.onDesignationSelected(designation);
                    }
                });
    }
}
