/*
 * A dialog that lists the given bed types as "<text> bed" and hands the tapped one to a listener.
 * The types and listener live only in fields set by showDialog, so showDialog must be used to
 * display it.
 */
package com.sylevik.android.features.search.rooms;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;

import com.sylevik.android.R;

public class BedTypePicker extends DialogFragment {

    private OnBedTypePickListener listener;
    private BedType[] types;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (types == null) { // recreated by the system without its types and listener: nothing to pick for
            dismiss();
            return super.onCreateDialog(savedInstanceState);
        }
        String[] items = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            items[i] = types[i].getAsText() + " bed";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.LightDialog));
        builder.setTitle("Select room type");
        // which is the tapped row's index, and items was built in the same order as types, so
        // types[which] is the matching type.
        builder.setItems(items, (dialog, which) -> {
            if (listener != null) {
                listener.onBedTypePicked(types[which]);
            }
        });
        return builder.create();
    }

    /**
     * Sets the fields before show, because onCreateDialog reads types when the dialog is built.
     */
    public void showDialog(FragmentManager fm, BedType[] types, OnBedTypePickListener listener) {
        this.types = types;
        this.listener = listener;
        show(fm, "BedTypePicker");
    }

    public interface OnBedTypePickListener {
        void onBedTypePicked(BedType type);
    }
}
