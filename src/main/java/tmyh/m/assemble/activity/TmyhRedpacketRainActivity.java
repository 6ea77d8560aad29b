/*
 * Shows the red-packet rain widget full screen over an almost transparent window.
 */
package tmyh.m.assemble.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.snn.giftrain.RedpacketRainWidget;

import tmyh.m.assemble.R;

/**
 * 功能描述：红包雨
 */
public class TmyhRedpacketRainActivity extends BaseActivity {

    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        // 0x01000000 is ARGB black with alpha 1 out of 255, so the window keeps a background while
        // staying nearly see-through.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x01000000));
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_repacket_rain);
        // Here full screen is applied before super.onCreateContent rather than after it.
        StatusBarHelper.fullScreen(this);
        super.onCreateContent(savedInstanceState);

    }


    /**
     * This override is empty, so the activity makes no orientation request of its own.
     */
    @Override
    public void setRequestedOrientation() {
    }

    @Override
    public CoreWidget onCreateWidget() {
        RedpacketRainWidget redpacketRainWidget = findViewById(R.id.widget);
        redpacketRainWidget.start(this);
        return redpacketRainWidget;
    }
}
