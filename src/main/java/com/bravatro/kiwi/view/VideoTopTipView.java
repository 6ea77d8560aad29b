/*
 * Shows an incoming call as a bar pinned to the top of an activity's content frame. init must run
 * before show: it inflates the layout and wires accept and refuse, and each of them removes the
 * bar and then tells the listener. show fills in the other party's nickname and avatar and removes
 * the bar before adding it, so the bar is attached once even when shown again. dismiss and release
 * detach it, and release also drops the listener.
 */
package com.bravatro.kiwi.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.bravatro.kiwi.R;

import image.ImageLoader;

/**
 * A call that comes while a room is open: a bar on top of the screen with the caller, to accept
 * or refuse it.
 */
public class VideoTopTipView {
    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    private final Activity activity;
    private View view;
    private Listener listener;
    /**
     * Stored by setSence and not read in this class.
     */
    private int scene;

    public VideoTopTipView(Activity activity) {
        this.activity = activity;
    }

    /**
     * The inflated view is kept in the field that show and the buttons use, so calling show before
     * init meets a null view.
     */
    public void init(int layoutId, Activity activity) {
        view = LayoutInflater.from(activity).inflate(layoutId, null);
        view.findViewById(R.id.tv_accept).setOnClickListener(v -> {
            // Dismisses before calling back, so the listener runs with the bar already gone.
            dismiss();
            if (listener != null) listener.onConfirm();
        });
        view.findViewById(R.id.tv_refuse).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onCancel();
        });
    }

    public void setCallBack(Listener listener) {
        this.listener = listener;
    }

    /** Where the call came (3: a voice room). */
    public void setSence(int scene) {
        this.scene = scene;
    }

    public void show(AgoraDialog dialog) {
        // The other party is the receiver when the current user placed the call and the sender
        // otherwise. A null user gives an empty name and a null image URL.
        User other = dialog.isICall() ? dialog.getReceiver() : dialog.getSender();
        ((TextView) view.findViewById(R.id.tv_nickname)).setText(other == null ? "" : other.getNickname());
        new ImageLoader().displayImage(other == null ? null : other.getAvatar_url(), (ImageView) view.findViewById(R.id.iv_avatar));
        // Detaching first means addView never gets a view that already has a parent, which
        // ViewGroup rejects with an exception.
        dismiss();
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void dismiss() {
        // Does nothing when init never ran or the bar is not attached.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void release() {
        dismiss();
        listener = null;
    }
}
