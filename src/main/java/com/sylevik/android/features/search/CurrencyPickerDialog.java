/*
 * Shows a themed list dialog of the stored currencies and passes the one tapped to a listener that
 * the caller sets.
 */
package com.sylevik.android.features.search;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;

import com.sylevik.android.R;
import com.sylevik.android.prefs.AppPreferences;

import java.util.TreeSet;

public class CurrencyPickerDialog extends DialogFragment {

    private OnCurrencyPickListener listener;

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The TreeSet drops duplicates and sorts in natural string order, so {"USD","EUR","USD"}
        // lists EUR then USD; the array is final so the click lambda can index it.
        final String[] items = new TreeSet<>(AppPreferences.getCurrencies()).toArray(new String[0]);

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.LightDialog));
        builder.setTitle("Select currency");
        builder.setItems(items, (dialog, which) -> {
            // With no listener a tap just closes the dialog. The listener is a plain field, so it
            // is lost when the fragment is recreated.
            if (listener != null) {
                listener.onCurrencyPicked(items[which]);
            }
        });
        return builder.create();
    }

    public void setListener(OnCurrencyPickListener listener) {
        this.listener = listener;
    }

    public interface OnCurrencyPickListener {
        void onCurrencyPicked(String currency);
    }
}
