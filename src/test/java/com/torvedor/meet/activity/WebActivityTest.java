package com.torvedor.meet.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.app.model.RuntimeData;
import com.torvedor.meet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import routing.BaseRouter;
import routing.RecordingRouter;

/**
 * The router's web pages open in the web page screen, which loads them.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void routerOpensAnAppPageInTheWebScreen() throws Exception {
        RecordingRouter.install();
        BaseRouter.getInstance().openUrl("url://m/help");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        WebActivity screen = Robolectric.buildActivity(WebActivity.class, started).setup().get();
        // The WebView is the first child of the widget_web container, not the container itself.
        WebView page = (WebView) ((ViewGroup) screen.findViewById(R.id.widget_web)).getChildAt(0);
        assertEquals(RuntimeData.getInstance().getURL("/m/help"), shadowOf(page).getLastLoadedUrl());
    }
}
