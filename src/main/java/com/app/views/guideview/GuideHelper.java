/*
 * Adds aliases for GuideBuilder's addComponent(View, ...) and setLightShape; addTarget keeps the
 * GuideHelper type for chaining.
 */
package com.app.views.guideview;

import android.app.Activity;
import android.view.View;

import guide.GuideComponent;

/** GuideBuilder under the names the voice room calls. */
public class GuideHelper extends GuideBuilder {
    public GuideHelper(Activity activity) {
        super(activity);
    }

    public GuideHelper addTarget(View target, GuideComponent component) {
        addComponent(target, component);
        return this;
    }

    public GuideBuilder setStyle(LightShape shape) {
        return setLightShape(shape);
    }
}
