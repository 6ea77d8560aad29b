// Stand-in for the camera-effects SDK's beauty settings screen (com.faceunity): not rebuilt. It
// turns the beauty preview on or off (config.AppSettings) and sets the beauty levels with the
// SDK panel stand-in (BeautyControlView), kept when the screen closes.
package com.faceunity.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.faceunity.ui.BeautyControlView;

import config.AppSettings;

public class BeautyOptionsSettingActivity extends Activity {
    public Switch enableSwitch;
    public BeautyControlView controlView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("美颜设置");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        enableSwitch = new Switch(this);
        enableSwitch.setText("开启美颜");
        enableSwitch.setChecked(AppSettings.getInstance().isBeautyEnabled());
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.getInstance().setBeautyEnabled(isChecked);
            }
        });
        root.addView(enableSwitch);
        controlView = new BeautyControlView(this);
        root.addView(controlView);
        setContentView(root);
        controlView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        controlView.save();
    }
}
