/*
 * Hosts the greeting screen: it inflates its own layout, then hands the content to a
 * TymhSayHelloWidget started against this activity, and shows a back arrow that closes the screen.
 * It also shows the remaining-card tip text in the top-right button.
 */
package tmyh.m.assemble.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.app.widget.CoreWidget;
import com.module.sayhello.TymhSayHelloBaseActivity;
import com.module.sayhello.TymhSayHelloWidget;

import listener.NormalClickListener;

import tmyh.m.assemble.R;

public class TmyhSayHelloActivity extends TymhSayHelloBaseActivity {

    @Override
    public CoreWidget onCreateWidget() {
        // The widget comes from the layout set in onCreateContent; start(this) binds it to this
        // activity before it is returned to the base class as the screen's CoreWidget.
        TymhSayHelloWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base call so that id lookups such as R.id.widget resolve
        // against this screen's views.
        setContentView(R.layout.activity_say_hello_tmyh);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.encounter);
        setLeftPic(R.mipmap.icon_back_black, new NormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void showRemainingCardTip(SpannableString ss) {
        // btnRight is looked up only on the first call and reused afterwards; the text is set
        // before the button is made visible.
        if (null == btnRight) {
            btnRight = (TextView) findViewById(R.id.btn_top_right);
        }
        btnRight.setText(ss);
        btnRight.setVisibility(View.VISIBLE);
    }
}
