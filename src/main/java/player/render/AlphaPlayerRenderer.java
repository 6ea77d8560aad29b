/*
 * Renderer contract that works as both a GLTextureView and a GLSurfaceView renderer, gets
 * SurfaceTexture frame-available callbacks, and adds scale, crop, listener, release and completion
 * hooks.
 */
package player.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

import com.ss.ugc.android.alpha_player.widget.GLTextureView;

import app.render.ScaleType;

public interface  AlphaPlayerRenderer extends GLTextureView.Renderer, GLSurfaceView.Renderer,
        SurfaceTexture.OnFrameAvailableListener {

    void setScaleType(ScaleType scaleType);

    interface Listener {
    }

    void setListener(Listener listener);

    void setCropRect(float heightPercent, float widthPercent, float videoWidth, float videoHeight);

    void release();

    void onCompletion();
}
