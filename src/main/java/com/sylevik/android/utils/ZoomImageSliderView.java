/*
 * Slide type for the image slider that inflates view_zoom_slide in place of a built-in layout;
 * bindEventAndShow then loads the slide's image into zoom_slide_image and wires the slide's events
 * to that view.
 */
package com.sylevik.android.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.sylevik.android.R;

public class ZoomImageSliderView extends BaseSliderView {

    public ZoomImageSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        // Inflated with no parent, so layout_ attributes on the XML root are ignored.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_zoom_slide, null);
        ImageView image = v.findViewById(R.id.zoom_slide_image);
        bindEventAndShow(v, image);
        return v;
    }
}
