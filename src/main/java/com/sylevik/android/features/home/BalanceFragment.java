/*
 * Shows the credit limit, amount used, remaining balance, usage percentage and currency for the
 * currency in the shared search data. onCreateView inflates the layout and binds the widgets
 * through ViewHolder. It then starts one credit-limit request on an IO thread while a blocking
 * progress dialog is shown. The reply is reduced to its credit-limit part or turned into an error,
 * and on the main thread it is written into the text views and the circular progress bar.
 * onDestroyView cancels that request's subscription.
 */
package com.sylevik.android.features.home;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sylevik.android.BuildConfig;
import com.sylevik.android.R;
import com.sylevik.android.app.App;
import com.sylevik.android.common.TypeFace;
import com.sylevik.android.network.RestAPI;
import com.sylevik.android.network.requests.GetCreditLimitRequest;
import com.sylevik.android.utils.SharedObject;
import com.sylevik.android.utils.TravflexUtil;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BalanceFragment extends HomeFragment {
    private static final String TAG = BalanceFragment.class.getSimpleName();

    /**
     * Holds the widgets of the current view; a new one is built on each onCreateView.
     */
    private ViewHolder views;
    private SharedObject sharedObject;
    /**
     * Subscription of the pending credit-limit request, kept so onDestroyView can cancel it.
     */
    private Subscription subscription;
    private static com.sylevik.android.common.TypeFace mFontClass;

    public BalanceFragment() {
    }

    public static BalanceFragment newInstance() {
        BalanceFragment fragment = new BalanceFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_balance, container, false);
        views = new ViewHolder(view);
        sharedObject = App.get(getActivity()).getSharedObject();

        // Indeterminate dialog that stays up until the request ends; doAfterTerminate below
        // dismisses it after success and after error alike.
        final ProgressDialog progress = ProgressDialog.show(getActivity(), "Please wait", "Checking your Credit Details...", true);
        subscription = RestAPI.get()
                .getCreditLimit(new GetCreditLimitRequest(sharedObject.SEARCH_DATA.currency))
                .switchMap(resp -> {
                    // A null reply, or one whose result carries an error, becomes an error signal.
                    // Only a usable credit limit reaches the success handler, and every failure
                    // goes to the error handler.
                    if (resp != null && resp.result.error == null) {
                        return Observable.just(resp.result.creditLimit);
                    } else {
                        return Observable.error(new RuntimeException("No credit limit"));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(progress::dismiss)
                .subscribe(resp -> {
                    String total = TravflexUtil.friendlyPrice(resp.total);
                    String use = TravflexUtil.friendlyPrice(resp.use);
                    String balance = TravflexUtil.friendlyPrice(resp.balance.value);

                    views.txt_totalamount.setText(total);
                    views.txt_balanceamount.setText(balance);
                    views.txt_usedamount.setText(use);
                    // The percentage is rounded to a whole number for both the bar and the label;
                    // for example, 42.6 gives progress 43 and the text "43%".
                    views.credits_progress.setProgress(Math.round(resp.balance.percentage));
                    views.txt_percentage.setText(String.valueOf(Math.round(resp.balance.percentage)) + "%");
                    views.currency.setText(String.format("Currency: %s", resp.currency));

                }, err -> {
                    // Anything thrown while logging or showing the toast is printed instead of
                    // escaping the error handler.
                    try {
                        // Appending an empty string turns a null message into the text "null"
                        // before it reaches Log.e.
                        Log.e(TAG, err.getMessage() + "");
                        Toast.makeText(getActivity(), "Server error. Please try again", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a late reply from being delivered into views of a destroyed view hierarchy; the
        // field is null only if onCreateView never ran.
        if (subscription != null) subscription.unsubscribe();
    }

    private class ViewHolder {
        TextView txt_totalamount, txt_usedamount, txt_balanceamount, currency, txt_percentage, tv_title, tv_txt_credit_balance, tv_txt_credit_usage, tv_txt_credit_limit;
        ProgressBar credits_progress;

        /**
         * Looks up the balance widgets and applies Montserrat typefaces: light for the three
         * amounts, regular for the currency and percentage.
         */
        public ViewHolder(View view) {
            txt_totalamount = (TextView) view.findViewById(R.id.txt_credit_limit);
            txt_usedamount = (TextView) view.findViewById(R.id.txt_credit_usage);
            txt_balanceamount = (TextView) view.findViewById(R.id.txt_credit_balance);
            currency = (TextView) view.findViewById(R.id.search_currency);
            credits_progress = (ProgressBar) view.findViewById(R.id.circularProgressbar);
            txt_percentage = (TextView) view.findViewById(R.id.txt_percentage);

            txt_totalamount.setTypeface(mFontClass.lightMontserratTypeFace(getActivity()));
            txt_usedamount.setTypeface(mFontClass.lightMontserratTypeFace(getActivity()));
            txt_balanceamount.setTypeface(mFontClass.lightMontserratTypeFace(getActivity()));
            currency.setTypeface(mFontClass.RegularMontserratTypeFace(getActivity()));
            txt_percentage.setTypeface(mFontClass.RegularMontserratTypeFace(getActivity()));

            // Only in the mg flavor are these four views looked up and styled; in other flavors
            // their fields stay null, so other code must not assume them.
            if (BuildConfig.FLAVOR.equals("mg")){
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_txt_credit_balance = (TextView) view.findViewById(R.id.tv_txt_credit_balance);
                tv_txt_credit_usage = (TextView) view.findViewById(R.id.tv_txt_credit_usage);
                tv_txt_credit_limit = (TextView) view.findViewById(R.id.tv_txt_credit_limit);

                tv_title.setTypeface(mFontClass.boldMontserratTypeFace(getActivity()));
                tv_txt_credit_balance.setTypeface(mFontClass.RegularMontserratTypeFace(getActivity()));
                tv_txt_credit_usage.setTypeface(mFontClass.RegularMontserratTypeFace(getActivity()));
                tv_txt_credit_limit.setTypeface(mFontClass.RegularMontserratTypeFace(getActivity()));
            }
        }
    }
}
