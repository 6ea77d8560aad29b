// Stand-in for the alpha-channel video player's GL texture view (com.ss.ugc alpha_player), which
// is not served: only the renderer type that the app's renderer interface extends.
package com.ss.ugc.android.alpha_player.widget;

/** A texture view drawn by a GL renderer. */
public class GLTextureView {

    /** Draws the frames of a GLTextureView. */
    public interface Renderer {
    }
}
