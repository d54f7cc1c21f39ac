/*
 * Full-screen image gallery that builds zoomable slides from the "images" string list passed in
 * the starting intent and opens at the index given by the "current" extra, 0 by default. Done
 * closes the screen, and the previous and next buttons move the slider one image with animation.
 */
package com.sylevik.android.features.hotels;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.sylevik.android.R;
import com.sylevik.android.features.shared.BaseActivity;
import com.sylevik.android.utils.ZoomImageSliderView;

import java.util.List;

public class ImageViewerActivity extends BaseActivity {

    private ViewHolder views;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        if (getIntent() == null) {
            Toast.makeText(this, "No images", Toast.LENGTH_LONG).show();
            finish();
        } else {
            int current = getIntent().getIntExtra("current", 0);
            List<String> images = getIntent().getStringArrayListExtra("images");

            views = new ViewHolder();

            for (String img : images) {
                ZoomImageSliderView slide = new ZoomImageSliderView(this);
                slide.image(img);
                slide.setScaleType(BaseSliderView.ScaleType.CenterInside);
                views.slider.addSlider(slide);
            }

            // Sets 6000 as the slider's duration value; onStop stops the slider's automatic
            // cycling.
            views.slider.setDuration(6000);
            views.slider.setCurrentPosition(current);
            views.done.setOnClickListener(view -> onBackPressed());
            views.prev.setOnClickListener(view -> views.slider.movePrevPosition(true));
            views.next.setOnClickListener(view -> views.slider.moveNextPosition(true));
        }
    }

    @Override
    protected void onStop() {
        // views is set only when an intent was present, so this relies on the intent being
        // non-null.
        views.slider.stopAutoCycle();
        super.onStop();
    }

    /**
     * The field initializers call findViewById when the holder is built, so it must be created
     * after setContentView, as onCreate does.
     */
    private class ViewHolder {
        SliderLayout slider = (SliderLayout)findViewById(R.id.image_viewer_slider);
        View done = findViewById(R.id.image_viewer_done);
        View prev = findViewById(R.id.image_viewer_prev);
        View next = findViewById(R.id.image_viewer_next);
    }
}
