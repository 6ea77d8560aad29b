// Part of the stand-in for the RTC engine (see agora.AgoraManager): the surface the engine renders
// a video into. It carries no video here.
package io.agora.rtc.mediaio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class AgoraSurfaceView extends SurfaceView {

    public AgoraSurfaceView(Context context) {
        super(context);
    }

    public AgoraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
