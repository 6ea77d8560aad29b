/*
 * Gives the base user-transition list its adapter: a `NearbyUserAdapter` built from the inherited
 * presenter and this view's context, attached to the inherited `recyclerView`.
 */
package com.module.usertransition;

import android.content.Context;
import android.util.AttributeSet;

import com.base.usertransition.UserTransitionBaseWidget;

public class UserTransitionWidget extends UserTransitionBaseWidget {

    public UserTransitionWidget(Context context) {
        super(context);
    }

    public UserTransitionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserTransitionWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 创建适配器
     */
    @Override
    protected void initAdapter() {
        adapter = new NearbyUserAdapter(presenter, this.getContext());
        recyclerView.setAdapter(adapter);
    }

}
