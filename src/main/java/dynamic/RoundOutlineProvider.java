/*
 * Gives a view a rounded-rectangle outline of a fixed size, anchored at the view's top-left, with
 * the corner radius set at construction.
 */
package dynamic;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.app.util.DisplayHelper;

public class RoundOutlineProvider extends ViewOutlineProvider {


    public float radius;

    public RoundOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        int leftMarin = 0;
        int topMarin = 0;
        int right = DisplayHelper.dp2px(167);
        int bottom = DisplayHelper.dp2px(224);
        // With zero margins the rect runs from (0,0) to dp2px(167) × dp2px(224), for example 501 ×
        // 672 px at density 3, whatever the view's own size.
        Rect selfRect = new Rect(leftMarin, topMarin, right - leftMarin, bottom - topMarin);
        outline.setRoundRect(selfRect, radius);
    }
}
