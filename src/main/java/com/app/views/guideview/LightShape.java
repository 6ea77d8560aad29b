package com.app.views.guideview;

/** How a guide lights its target: not at all (NOLIGHT), a circle or a rectangle. */
public enum LightShape {
    NOLIGHT, CIRCLE, RECTANGLE
}
