/*
 * Shows the teen-mode screen, where the logout text is the only way out. Back presses are ignored,
 * and a click on that text calls the base logout. The text is painted with a horizontal two-colour
 * gradient.
 */
package com.torvedor.meet.xunhuan;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.teenagers.TeenagersBaseActivity;
import com.torvedor.meetassemble.R;

public class TeenagersActivity extends TeenagersBaseActivity{
    private TextView statusText;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_teenagers);
        super.onCreateContent(savedInstanceState);
        statusText=(TextView) findViewById(R.id.tv_logout_teenagers);
    }

    @Override
    protected void addViewAction() {
        statusText.setOnClickListener(logoutClickListener);
        // The gradient spans the text size times the character count, so a 40 px size with 5
        // characters runs from 0 to 200 px. CLAMP keeps the end colour past that point.
        Shader shader = new LinearGradient(0,0, statusText.getPaint().getTextSize() * statusText.getText().length(),0, Color.parseColor("#FEA967"), Color.parseColor("#FE5295"), Shader.TileMode.CLAMP);
        statusText.getPaint().setShader(shader);
        statusText.invalidate();

    }

    private View.OnClickListener logoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId()== R.id.tv_logout_teenagers){
                TeenagersActivity.this.logout();
            }
        }
    };

    @Override
    public void onBackPressed() {
    }
}
