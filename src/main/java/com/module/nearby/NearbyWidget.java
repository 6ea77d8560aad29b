/*
 * Sets up the inherited RecyclerView as a single-column vertical list and binds a
 * NearbyUserAdapter built from the shared presenter.
 */
package com.module.nearby;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.base.nearby.NearbyBaseWidget;

public class NearbyWidget extends NearbyBaseWidget {
    public NearbyWidget(Context context) {
        super(context);
    }

    public NearbyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearbyWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The new adapter is also stored in the inherited adapter field, so base-class code works on
     * the same instance the list uses.
     */
    @Override
    public void loadData() {
        //设置RecyclerView列表类型
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        //绑定Adapter
        this.recyclerView.setAdapter(adapter = new NearbyUserAdapter(presenter));

    }

}
