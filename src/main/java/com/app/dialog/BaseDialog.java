package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.app.activity.CoreActivity;
import com.app.core.R;
import com.app.presenter.Presenter;

import mvp.BasePresenter2;
import mvp.BaseView;

/**
 * Base of the app's dialogs. The constructor asks createPresenter for the dialog's presenter, then
 * getPresenter, where some subclasses make theirs (so it exists before a subclass builds its
 * views); the dialog serves as that presenter's view,
 * with messages and progress through the activity it belongs to, and the presenter ends when the
 * dialog is dismissed.
 */
public class BaseDialog extends Dialog implements BaseView {

    protected Presenter presenter;

    public BaseDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        presenter = createPresenter();
        getPresenter();
    }

    /**
     * The dialog's presenter; null for a dialog without one.
     */
    protected BasePresenter2 createPresenter() {
        return null;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Presenter current = getPresenter();
        if (current != null) {
            current.onDestroy();
        }
    }

    public void setClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setViewVisibility(int id, int visibility) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private CoreActivity host() {
        return getContext() instanceof CoreActivity ? (CoreActivity) getContext() : null;
    }

    // ---- messages and progress (BaseView)

    @Override
    public void showToast(String text) {
        if (text != null && !text.isEmpty()) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToast(int resId) {
        showToast(getContext().getString(resId));
    }

    @Override
    public void showProgress() {
        if (host() != null) {
            host().showProgress();
        }
    }

    @Override
    public void showProgress(int messageId, boolean cancelable, boolean withAnim) {
        if (host() != null) {
            host().showProgress(messageId, cancelable, withAnim);
        }
    }

    public void showProgress(String message, boolean cancelable) {
        if (host() != null) {
            host().showProgress(message, cancelable);
        }
    }

    @Override
    public void hideProgress() {
        if (host() != null) {
            host().hideProgress();
        }
    }

    @Override
    public void startRequestData() {
        showProgress();
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
    }

    @Override
    public void requestDataFail(String errorMessage) {
        hideProgress();
        showToast(errorMessage);
    }

    @Override
    public void netUnable() {
        hideProgress();
        showToast(R.string.net_unable);
    }

    @Override
    public void netUnablePrompt() {
        showToast(R.string.net_unable);
    }
}
