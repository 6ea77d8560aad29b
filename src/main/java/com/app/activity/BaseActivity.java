package com.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.app.widget.CoreWidget;
import com.app.presenter.Presenter;

/**
 * The screens' template. onCreate runs, in order: onBeforeCreate, getPresenter (so the presenter
 * exists before any view needs it), onCreateContent (sets the layout; the base then finds the
 * title bar), onCreateWidget (the screen's widget, usually the view at R.id.widget, started with
 * widget.start(this)), addViewAction (wires the views; the base makes the title bar's left slot
 * go back) and onAfterCreate. The widget then follows the screen's life, and the presenter is
 * ended with the screen.
 */
public class BaseActivity extends SimpleCoreActivity {

    protected CoreWidget coreWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation();
        onBeforeCreate(savedInstanceState);
        getPresenter();
        onCreateContent(savedInstanceState);
        coreWidget = onCreateWidget();
        addViewAction();
        onAfterCreate(savedInstanceState);
    }

    protected void onBeforeCreate(Bundle savedInstanceState) {
    }

    /** Screens show upright; a screen with its own orientation overrides this. */
    public void setRequestedOrientation() {
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            hideKeyboard(getCurrentFocus(), ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A touch outside the focused text box closes the keyboard; true when it did. Screens whose
     * input handles touches itself return false.
     */
    public boolean hideKeyboard(View currentFocusView, MotionEvent ev) {
        if (!(currentFocusView instanceof EditText)) {
            return false;
        }
        int[] location = new int[2];
        currentFocusView.getLocationOnScreen(location);
        float x = ev.getRawX();
        float y = ev.getRawY();
        if (x >= location[0] && x <= location[0] + currentFocusView.getWidth()
                && y >= location[1] && y <= location[1] + currentFocusView.getHeight()) {
            return false;
        }
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
        }
        return true;
    }

    /**
     * Subclasses set their layout, then call this.
     */
    protected void onCreateContent(Bundle savedInstanceState) {
        findTitleBar();
    }

    /**
     * The screen's widget, or null for a screen without one.
     */
    protected CoreWidget onCreateWidget() {
        return null;
    }

    protected void addViewAction() {
        if (viewLeft != null) {
            viewLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    protected void onAfterCreate(Bundle savedInstanceState) {
    }

    /**
     * The screen's presenter, created on the first call; null for a screen without one.
     */
    protected Presenter getPresenter() {
        return null;
    }

    /**
     * An event from one of the screen's fragments; the widget gets it.
     */
    public void customBus(Object event) {
        if (coreWidget != null) {
            coreWidget.customBus(event);
        }
    }

    public CoreWidget getCoreWidget() {
        return coreWidget;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (coreWidget != null) {
            coreWidget.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (coreWidget != null) {
            coreWidget.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (coreWidget != null) {
            coreWidget.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        if (coreWidget != null) {
            coreWidget.onDestroy();
        }
        Presenter presenter = getPresenter();
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (coreWidget != null) {
            coreWidget.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (coreWidget != null) {
            coreWidget.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The widget sees a key first; one it handles goes no further.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (coreWidget != null && coreWidget.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
