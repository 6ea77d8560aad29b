package com.app.util;

/**
 * The place of the app an ad is asked for, as the server names it.
 */
public final class SceneFromConst {

    public final String scene;

    public SceneFromConst(String scene) {
        this.scene = scene;
    }
}
