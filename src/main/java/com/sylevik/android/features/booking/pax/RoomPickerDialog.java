/*
 * Shows a list dialog of room categories for one room card and reports the chosen one back. The
 * caller passes the card and categories through setData and a listener through setListener before
 * showing it. onCreateDialog turns each category into a two-line entry, using the meal names and
 * the current hotel's currency from the app's shared object. A tap hands the card and the category
 * at the same index to the listener, then closes the dialog.
 */
package com.sylevik.android.features.booking.pax;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;

import com.sylevik.android.R;
import com.sylevik.android.app.App;
import com.sylevik.android.models.RoomCategory;
import com.sylevik.android.utils.SharedObject;
import com.sylevik.android.utils.TravflexUtil;

import java.util.List;

public class RoomPickerDialog extends DialogFragment {

    private OnRoomPickListener listener;
    private RoomView roomView;
    private List<RoomCategory> categories;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (categories == null) { // recreated by the system without its room card and categories: nothing to pick for
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }
        SharedObject sharedObject = App.get(getContext()).getSharedObject();
        String currency = sharedObject.CURRENT_HOTEL.getInfo().currency;

        // Entries keep the order of categories, so the index the click handler receives picks the
        // matching category.
        String[] items = new String[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            RoomCategory category = categories.get(i);
            String meal = sharedObject.MEALS.get(category.getBfType());
            // Example: a category whose bfType has no entry in MEALS shows its name, a newline,
            // then price and currency; with a meal, the meal and " - " come before the price.
            items[i] = category.getName() + "\n" + (meal == null ? "" : meal + " - ")
                    + TravflexUtil.friendlyPrice(category.price) + " " + currency;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.LightDialog));
        builder.setTitle("Select room category");
        builder.setItems(items, (dialog, which) -> {
            // The listener is optional: without one, a tap only closes the dialog.
            if (listener != null) {
                listener.onRoomPicked(roomView, categories.get(which));
            }
            dismiss();
        });
        return builder.create();
    }

    public void setListener(OnRoomPickListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before the dialog is shown; both values live only in fields.
     */
    public void setData(RoomView roomView, List<RoomCategory> categories) {
        this.roomView = roomView;
        this.categories = categories;
    }

    public interface OnRoomPickListener {
        void onRoomPicked(RoomView v, RoomCategory roomSelected);
    }
}
