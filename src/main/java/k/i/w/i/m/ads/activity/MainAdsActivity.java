/*
 * Home screen that builds one button per entry in activityClasses inside the root layout. Each
 * button is labeled with the class's simple name and opens that activity when tapped.
 */
package k.i.w.i.m.ads.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Iterator;
import java.util.List;

import k.i.w.i.ads.R;

import util.ArrayUtils;

public final class MainAdsActivity extends AppCompatActivity {

    public LinearLayout rootLayout;

    /**
     * The list order sets the button order: BannerActivity first, then SplashActivity.
     */
    public final List<Class<? extends AppCompatActivity>> activityClasses = ArrayUtils.asList(new Class[]{
            BannerActivity.class,
            SplashActivity.class});

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_home);
        this.rootLayout = findViewById(R.id.root);
        Iterator<Class<? extends AppCompatActivity>> iterator = this.activityClasses.iterator();

        while (iterator.hasNext()) {
            Class activityClass = iterator.next();
            LinearLayout layout = this.rootLayout;
            // If the layout has no root view, no buttons are added.
            if (layout != null) {
                Button button = new Button(this);
                button.setText(activityClass.getSimpleName());
                button.setTextColor(button.getContext().getColor(R.color.white));
                button.setTextSize(16.0F);
                // Each button gets its own launcher bound to its class and this activity.
                button.setOnClickListener(new ActivityLauncher(activityClass, this));

                layout.addView(button);
            }
        }
    }
}
