package com.app.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.app.presenter.Presenter;

/**
 * A screen's content as a view: the host activity finds it (usually at R.id.widget) and starts it.
 * start() runs getPresenter, onCreateContent (loads the layout into the widget), addViewAction
 * and onAfterCreate; the host then passes on its life (onResume ... onDestroy), new intents,
 * results, keys and fragment events.
 */
public class CoreWidget extends FrameLayout {

    public CoreWidget(Context context) {
        super(context);
    }

    public CoreWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoreWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void start() {
        getPresenter();
        onCreateContent();
        addViewAction();
        onAfterCreate();
    }

    /**
     * The widget's presenter, created on the first call; null for a widget without one.
     */
    public Presenter getPresenter() {
        return null;
    }

    protected void onCreateContent() {
    }

    protected void addViewAction() {
    }

    protected void onAfterCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /**
     * Ends the presenter.
     */
    public void onDestroy() {
        Presenter presenter = getPresenter();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * True when the widget handled the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void customBus(Object event) {
    }
}
