/*
 * Shows a picture preview through the PicturePreviewWidget under R.id.preview_widget, with a dark
 * status bar.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.bravatro.kiwi.view.PicturePreviewWidget;

import tmyh.m.assemble.R;

public class TmyhPicturePreviewActivity extends BaseActivity {

    public PicturePreviewWidget pictureWidget;

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        // Set before super.onAfterCreate so the base class already sees this name while it runs.
        className = "PreviewActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_preview_tmyh);
        super.onCreateContent(savedInstanceState);
        // Applied after super.onCreateContent, this colours the status bar with the platform's
        // dark background colour.
        StatusBarHelper.setStatusBarColor(this,android.R.color.background_dark,false);
    }

    @Override
    public CoreWidget onCreateWidget() {
        pictureWidget = findViewById(R.id.preview_widget);
        pictureWidget.start(this);
        return pictureWidget;
    }

}
