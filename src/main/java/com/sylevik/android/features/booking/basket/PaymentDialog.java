/*
 * Dialog listing the payment methods that the shared payment options enable, always in the order
 * credit limit, credit card, transfer. Callers must call setCreditBalance and setListener before
 * showing it, because onCreateDialog reads both. The chosen method goes to the listener as the
 * bare constant name.
 */
package com.sylevik.android.features.booking.basket;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;

import com.sylevik.android.R;
import com.sylevik.android.app.App;
import com.sylevik.android.utils.SharedObject;

import java.util.ArrayList;
import java.util.List;

public class PaymentDialog extends DialogFragment {

    public static final String CREDIT_LIMIT = "Credit Limit";
    public static final String CREDIT_CARD = "Credit Card";
    public static final String TRANSFER_MONEY = "Transfer Money";
    private OnPaymentDialogListener listener;
    private String creditBalance;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SharedObject sharedObject = App.get(getContext()).getSharedObject();

        List<String> paymentOptions = new ArrayList<>();
        if (sharedObject.PAYMENT_OPTIONS.isCreditLimit()) {
            // Shows the balance next to the label; for example, a balance of " X" makes the entry
            // read "Credit Limit X".
            paymentOptions.add(CREDIT_LIMIT + creditBalance);
        }
        if (sharedObject.PAYMENT_OPTIONS.isCreditCard()) {
            paymentOptions.add(CREDIT_CARD);
        }
        if (sharedObject.PAYMENT_OPTIONS.isTransferMoney()) {
            paymentOptions.add(TRANSFER_MONEY);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(getActivity(), R.style.LightDialog)
        );
        builder.setTitle("Please select a payment method");
        // item is the index of the tapped row, which matches its position in paymentOptions
        // because the array keeps the list's order.
        builder.setItems(paymentOptions.toArray(new String[0]), (dialogInterface, item) -> {
            if(listener != null){
                // Strips the balance back out so the listener gets "Credit Limit" and can compare
                // it with CREDIT_LIMIT.
                listener.onPaymentOptionPicked(paymentOptions.get(item).replace(creditBalance, ""));
            }
        });
        return builder.create();
    }

    public void setCreditBalance(String creditBalance) {
        this.creditBalance = creditBalance;
    }

    public void setListener(OnPaymentDialogListener listener) {
        this.listener = listener;
    }

    public interface OnPaymentDialogListener{
        void onPaymentOptionPicked(String method);
    }
}
