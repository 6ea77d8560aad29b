package com.app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.app.core.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import mvp.BasePresenter2;

/**
 * A dialog built from its layout id: the presenter is made at construction (so it can load
 * before the dialog shows), the layout, initView and initListener when it is first shown.
 */
public abstract class SimpleBaseDialogK extends BaseDialog {

    public SimpleBaseDialogK(Context context) {
        this(context, R.style.base_dialog);
    }

    public SimpleBaseDialogK(Context context, int themeResId) {
        super(context, themeResId);
        getPresenter();
    }

    public abstract int getLayoutId();

    @Override
    public BasePresenter2 getPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initListener();
    }

    public void initView() {
    }

    public void initListener() {
    }

    public void setOnClick(int id, final Function1<? super View, Unit> click) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.invoke(v);
                }
            });
        }
    }
}
