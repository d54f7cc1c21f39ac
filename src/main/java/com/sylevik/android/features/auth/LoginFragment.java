/*
 * Builds a login screen that sends the entered agent, user name and password to the server. On
 * success it stores the returned settings and hands control back to the hosting activity.
 * onCreateView inflates the layout, styles its widgets through ViewHolder and attaches the submit
 * handler. That handler runs the request off the main thread and shows a blocking progress dialog
 * while it is pending. It keeps the resulting subscription so onDestroyView can cancel it once the
 * view goes away.
 */
package com.sylevik.android.features.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sylevik.android.R;
import com.sylevik.android.common.TypeFace;
import com.sylevik.android.features.home.HomeFragment;
import com.sylevik.android.network.RestAPI;
import com.sylevik.android.network.requests.VerifyLoginRequest;
import com.sylevik.android.network.responses.VerifyLoginResponse;
import com.sylevik.android.prefs.AppPreferences;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fragment that shows a login page
 */
public class LoginFragment extends HomeFragment {

    private static final String TAG = LoginFragment.class.getSimpleName();

    /**
     * Widget references for the current view; replaced each time onCreateView runs.
     */
    private ViewHolder views;
    private static TypeFace mFontClass;
    /**
     * Progress dialog for the latest submit; a new one is created on every click and dismissed
     * when that request terminates.
     */
    ProgressDialog dialog;
    /**
     * Subscription for the most recent login request; each submit overwrites it, so only the
     * latest one is cancelled in onDestroyView.
     */
    private Subscription subscription;

    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        views = new ViewHolder(view);

        try {
            // Any exception while setting the version label is ignored, leaving whatever text the
            // layout supplies.
            views.tv_version.setText(getResources().getString(R.string.app_version));
        } catch (Exception e){}

        // Each click reads the three fields as they are at that moment; empty fields are sent as
        // empty strings, with no check here.
        views.submit.setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard using the agent field's window token, which belongs to the
            // same window as the other inputs.
            imm.hideSoftInputFromWindow(views.agent.getWindowToken(), 0);

            final String agent = views.agent.getText().toString();
            final String username = views.username.getText().toString();
            final String password = views.password.getText().toString();

            final VerifyLoginRequest verify = new VerifyLoginRequest(agent, username, password);
            // Anonymous subclass so the dialog shows its own full-screen layout instead of the
            // default view, stretched to fill the whole window.
            dialog = new ProgressDialog(getContext(), R.style.full_screen_dialog)
            {
                @Override
                protected void onCreate(Bundle savedInstanceState)
                {
                    super.onCreate(savedInstanceState);
                    setContentView(R.layout.progress_dialog_fullscreen);
                    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            };
            // Not cancelable, so the back button cannot dismiss it and allow another submit while
            // a request is still running.
            dialog.setCancelable(false);
            dialog.show();

            // The network call runs on a new thread and results are delivered on the main thread,
            // where the toasts and the fragment switch must happen.
            Observable<VerifyLoginResponse> observable = RestAPI.get().verifyLogin(verify)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread());

            // doAfterTerminate dismisses the dialog after either the success or the error callback
            // has finished.
            subscription = observable.doAfterTerminate(dialog::dismiss).subscribe(response -> {
                // A null error marks success; config and currencies are read only in this branch
                // and are saved before showFragment and updateDb run.
                if (response.verifyLogin.error == null){
                    AppPreferences.saveAgentLogin(verify.agentLogin);
                    AppPreferences.setMaxNights(response.verifyLogin.config.maxNights);
                    AppPreferences.setServiceDay(response.verifyLogin.config.serviceDay);
                    AppPreferences.setCurrencies(response.verifyLogin.currencies);
                    activity.showFragment(0);
                    activity.updateDb();
                } else {
                    // Server-side rejection: its description is shown as a short toast and nothing
                    // is stored.
                    Toast.makeText(getActivity(), response.verifyLogin.error.errorDescription, Toast.LENGTH_SHORT).show();
                }
            }, error -> {
                // Transport or parsing failures land here; concatenating an empty string turns a
                // null message into the text null for the log.
                Log.e(TAG, error.getMessage() + "");
                Toast.makeText(getActivity(), "Server error. Please try again", Toast.LENGTH_SHORT).show();
            });
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null until the first submit; unsubscribing stops callbacks from reaching a fragment
        // whose views are gone.
        if (subscription != null) subscription.unsubscribe();
    }

    /**
     * Looks up and restyles the widgets once per inflated view: inputs get the light face, the
     * button and title the bold one, and the labels the regular one.
     */
    private class ViewHolder {

        EditText agent;
        EditText username;
        EditText password;
        Button submit;

        TextView tv_title,tv_agent_id,tv_user_name,tv_password,tv_version;

        public ViewHolder(View view) {
            // Expects each id to exist in the fragment_login layout; a missing id leaves a null
            // field, and the setTypeface call that follows then throws.
            agent = (EditText) view.findViewById(R.id.login_agent);
            username = (EditText) view.findViewById(R.id.login_username);
            password = (EditText) view.findViewById(R.id.login_password);
            submit = (Button) view.findViewById(R.id.login_submit);

            agent.setTypeface(mFontClass.lightMontserratTypeFace(getActivity()));
            username.setTypeface(mFontClass.lightMontserratTypeFace(getActivity()));
            password.setTypeface(mFontClass.lightMontserratTypeFace(getActivity()));
            submit.setTypeface(mFontClass.boldMontserratTypeFace(getActivity()));

            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_agent_id = (TextView) view.findViewById(R.id.tv_agent_id);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            tv_password = (TextView) view.findViewById(R.id.tv_password);
            tv_version = (TextView) view.findViewById(R.id.tv_version);

            tv_title.setTypeface(mFontClass.boldMontserratTypeFace(getActivity()));
            tv_agent_id.setTypeface(mFontClass.RegularMontserratTypeFace(getActivity()));
            tv_user_name.setTypeface(mFontClass.RegularMontserratTypeFace(getActivity()));
            tv_password.setTypeface(mFontClass.RegularMontserratTypeFace(getActivity()));
            tv_version.setTypeface(mFontClass.RegularMontserratTypeFace(getActivity()));

        }
    }
}
