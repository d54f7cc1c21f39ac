/*
 * Full-screen page showing the hotel cancellation policy. onCreate sets the layout, gives the
 * title and the body their typefaces, and renders the policy text from TravflexUtil as HTML. Both
 * the close button and Back end in finish, which slides the page down as it leaves.
 */
package com.sylevik.android.features.booking.basket;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.sylevik.android.R;
import com.sylevik.android.common.TypeFace;
import com.sylevik.android.features.shared.BaseActivity;
import com.sylevik.android.utils.TravflexUtil;

public class CancelPolicyActivity extends BaseActivity {

    private static TypeFace mFontClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hotel_cancel_policy);

        TextView content = (TextView) findViewById(R.id.policy_content);
        TextView lbl_policy = (TextView) findViewById(R.id.lbl_policy);

        findViewById(R.id.policy_close).setOnClickListener(v -> {
            onBackPressed();
        });

        content.setTypeface(mFontClass.lightMontserratTypeFace(getApplicationContext()));
        lbl_policy.setTypeface(mFontClass.RegularMontserratTypeFace(getApplicationContext()));


        String policy = TravflexUtil.getFormattedCancelPolicy(this);

        // fromHtml turns the policy's markup tags into styled spans, so the tags never show as raw
        // text.
        content.setText(Html.fromHtml(policy));

    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit plays as a slide down, with no animation for the
        // screen beneath.
        overridePendingTransition(R.anim.nothing, R.anim.slide_out_down);
    }
}
