/*
 * Clips a view to a rounded rectangle of fixed size, 167 by 224 dp measured from the view's
 * top-left corner, with corners of the radius given at construction, whatever the view's actual
 * size.
 */
package app.dating;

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
        // 将视图修剪成圆角矩形
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        int leftMargin = 0;
        int topMargin = 0;
        Rect selfRect = new Rect(leftMargin, topMargin,
                DisplayHelper.dp2px(167) - leftMargin,
                DisplayHelper.dp2px(224) - topMargin);
        outline.setRoundRect(selfRect, radius);
    }
}
