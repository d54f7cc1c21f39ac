/*
 * Shows one room card from view_room with a name, a type line and a price. setData fills it and
 * picks what the type line reads, remembering a bed type across calls in a field.
 */
package com.sylevik.android.features.booking.pax;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylevik.android.R;
import com.sylevik.android.common.TypeFace;

public class RoomView extends FrameLayout {

    public TextView name;
    public TextView type;
    public TextView price;

    /**
     * Set only by setData calls with isRoomClicked false; until the first such call it is null,
     * and the type line then reads "null" or "null - meal".
     */
    private String bedType;

    public RoomView(Context context) {
        super(context);
        inflate(getContext(), R.layout.view_room, this);

        name = findViewById(R.id.item_pax_room_name);
        type = findViewById(R.id.item_pax_room_type);
        price = findViewById(R.id.item_pax_room_price);

        name.setTypeface(TypeFace.boldMontserratTypeFace(getContext()));
        type.setTypeface(TypeFace.RegularMontserratTypeFace(getContext()));
        price.setTypeface(TypeFace.RegularMontserratTypeFace(getContext()));
    }

    /**
     * desc is " - meal" or, without a meal, the bed-type label. A picked category
     * (isRoomClicked) keeps the bed type the card was made with.
     */
    public void setData(String name, String price, String desc, String bedType, boolean isRoomClicked) {
        if (!isRoomClicked) {
            this.bedType = bedType;
        }
        this.name.setText(name);
        this.price.setText(price);
        // With bed type "Double": null shows "Double"; " - Half Board" shows "Double - Half
        // Board"; any other text replaces the line as given.
        if (desc == null) {
            type.setText(this.bedType);
        } else if (desc.startsWith(" - ")) {
            type.setText(this.bedType + desc);
        } else {
            type.setText(desc);
        }
    }
}
