/*
 * Collects the shared header's widgets from a given view so a screen can set them up through one
 * object. setBackButton turns the left side into a back control by setting its icon and label.
 */
package com.sylevik.android.features.shared;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylevik.android.R;

public class HeaderView {

    public View layout;
    public TextView title;
    public TextView rightText;
    public ImageView leftIcon;
    public ImageView rightIcon;
    public ImageView rightIconFilter;
    public TextView leftLabel;
    public TextView rightLabel;
    public TextView rightFilterLabel;

    /**
     * A field is null if the view has no widget with that id; setBackButton needs both leftIcon
     * and leftLabel to be present.
     */
    public HeaderView(View view) {
        layout = view.findViewById(R.id.header);
        title = view.findViewById(R.id.header_title);
        rightText = view.findViewById(R.id.header_right);
        leftIcon = view.findViewById(R.id.header_left);
        rightIcon = view.findViewById(R.id.header_right_icon);
        rightIconFilter = view.findViewById(R.id.header_right_icon_filter);
        leftLabel = view.findViewById(R.id.header_left_label);
        rightLabel = view.findViewById(R.id.header_right_icon_label);
        rightFilterLabel = view.findViewById(R.id.header_right_icon_filter_label);
    }

    public void setBackButton() {
        leftIcon.setImageResource(R.drawable.ic_back);
        leftLabel.setText("Back");
    }
}
