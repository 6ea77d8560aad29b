/*
 * Supplies the list adapter for the base widget: a NearbyUserAdapter over the inherited dataList,
 * set on the inherited recyclerView.
 */
package com.module.tiktok;

import android.content.Context;
import android.util.AttributeSet;

import com.base.tiktok.TikTokBaseWidget;

public class TiktokWidget extends TikTokBaseWidget {

    public TiktokWidget(Context context) {
        super(context);
    }

    public TiktokWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TiktokWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initAdapter() {
        // The list is passed first and the context second.
        adapter = new NearbyUserAdapter(dataList,getContext());
        recyclerView.setAdapter(adapter);
    }
}
