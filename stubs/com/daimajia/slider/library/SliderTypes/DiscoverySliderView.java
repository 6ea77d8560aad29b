// Part of the stand-in for the image slider library (a fork not served here; see SliderLayout):
// a slide that shows one image.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import image.ImageLoader;
import slider.BaseSliderView;

public class DiscoverySliderView extends BaseSliderView {

    private final Context context;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    private OnSliderClickListener listener;
    private int position;

    public DiscoverySliderView(Context context) {
        this.context = context;
    }

    public DiscoverySliderView setImageUrl(String url) {
        setUrl(url);
        return this;
    }

    public DiscoverySliderView setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public void setOnSliderClickListener(OnSliderClickListener listener) {
        this.listener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /** The slide's view: its image, telling the listener of a tap. */
    public View getView() {
        ImageView view = new ImageView(context);
        view.setScaleType(scaleType);
        new ImageLoader().displayImage(getUrl(), view);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSliderClick(this);
            }
        });
        return view;
    }
}
