/*
 * A dialog that offers child ages from 1 to MAX_AGE and passes the picked age as an int to the
 * listener set by showDialog.
 */
package com.sylevik.android.features.search.rooms;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;

import com.sylevik.android.R;

public class ChildAgePicker extends DialogFragment {

    private OnChildAgePickListener listener;
    private static final int MAX_AGE = 18;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The labels are offset by one, so items[0] is "1" and items[17] is "18". A tap on row 4
        // therefore gives age 5.
        final String[] items = new String[MAX_AGE];
        for (int i = 1; i <= MAX_AGE; i++) {
            items[i - 1] = String.valueOf(i);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.LightDialog));
        builder.setTitle("Select child age");
        builder.setItems(items, (DialogInterface dialog, int which) -> {
            // The listener is held only in a field and is null if the system recreates the dialog.
            // In that case a pick is ignored.
            if (listener != null) {
                listener.onChildAgePicked(Integer.parseInt(items[which]));
            }
        });
        return builder.create();
    }

    public void showDialog(FragmentManager fm, OnChildAgePickListener listener) {
        this.listener = listener;
        show(fm, "ChildAgePicker");
    }

    public interface OnChildAgePickListener {
        void onChildAgePicked(int age);
    }
}
