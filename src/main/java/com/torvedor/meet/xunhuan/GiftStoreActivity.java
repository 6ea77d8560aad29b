/*
 * Shows the gift store: onCreateContent inflates the layout, onCreateWidget finds the store
 * widget, starts it with this activity and returns it, and addViewAction gives the top bar a back
 * icon and the gift-store title without calling the base class's version.
 */
package com.torvedor.meet.xunhuan;

import android.os.Bundle;
import android.view.View;

import com.app.widget.CoreWidget;
import com.base.giftstore.GiftStoreBaseActivity;
import com.module.giftstore.GiftStoreWidget;
import com.torvedor.meetassemble.R;

public class GiftStoreActivity extends GiftStoreBaseActivity {
    private GiftStoreWidget widget;

    /**
     * Finishes the activity on the top-left view; clicks on other ids are ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            }
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gift_store);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget_giftstore);
        widget.start(this);
        return widget;
    }

    @Override
    protected void addViewAction() {
        setLeftPic(R.mipmap.icon_title_back,clickListener);
        setTitle(R.string.giftstore);
    }


}
