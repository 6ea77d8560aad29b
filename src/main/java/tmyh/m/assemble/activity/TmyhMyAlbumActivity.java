/*
 * Hosts TmyhMyAlbumWidget. Both the title bar's back arrow and the system back key call the base
 * class's no-argument setResult() instead of finish(), so the two exits behave the same.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;

import tmyh.m.assemble.R;
import tmyh.m.subinfo.album.TmyhMyAlbumWidget;

/**
 * Hosts TmyhMyAlbumWidget (AppRouter.openMyAlbum); leaving it closes with RESULT_OK, so the
 * profile editor counts the pictures again.
 */
public class TmyhMyAlbumActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tmyh_my_album);
        super.onCreateContent(savedInstanceState);
        setTitle(R.string.me_my_album);
        setLeftPic(R.mipmap.icon_back_black, v -> setResult());
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the activity closes only if setResult() closes
        // it.
        setResult();
    }

    @Override
    protected CoreWidget onCreateWidget() {
        TmyhMyAlbumWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
