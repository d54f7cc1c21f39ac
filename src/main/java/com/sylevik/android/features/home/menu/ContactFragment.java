/*
 * Shows a contact page with one heading and four text rows, all found and styled by a ViewHolder
 * when the view is created. The heading gets bold Montserrat and the rows get regular Montserrat.
 * Only the second row reacts to taps: it fires a VIEW intent for a fixed web address, and the
 * system passes that to an app that handles the link.
 */
package com.sylevik.android.features.home.menu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylevik.android.R;
import com.sylevik.android.common.TypeFace;
import com.sylevik.android.features.home.HomeFragment;

public class ContactFragment extends HomeFragment {

    private static TypeFace mFontClass;
    private ViewHolder views;

    public static ContactFragment newInstance() {
        ContactFragment fragment = new ContactFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contact, container, false);
        views = new ViewHolder(rootView);

        // Attached after the ViewHolder has found tv_title1; the other four rows get no listener
        // and stay plain text.
        views.tv_title1.setOnClickListener(v->
                {


                    // The action string is the value of Intent.ACTION_VIEW. With an http URI, the
                    // platform picks a browser or another link handler.
                    Intent viewIntent =
                            new Intent("android.intent.action.VIEW",
                                    Uri.parse("http://www.vendor-site.example/"));
                    startActivity(viewIntent);

                }

                    );




        return rootView;
    }


    private class ViewHolder {
        TextView tv_title;
        TextView tv_title1;

        TextView tv_title2;
        TextView tv_title3;
        TextView tv_title4;

        /**
         * Runs during onCreateView, so getActivity() is available for the lookups. Every id must
         * exist in the contact layout, or the setTypeface calls below hit a null view.
         */
        public ViewHolder(View view) {


            tv_title =  view.findViewById(R.id.tv_title);
            tv_title1 =  view.findViewById(R.id.tv_title1);
            tv_title2 =  view.findViewById(R.id.tv_title2);
            tv_title3 =  view.findViewById(R.id.tv_title3);
            tv_title4 =  view.findViewById(R.id.tv_title4);


            tv_title.setTypeface(mFontClass.boldMontserratTypeFace(getActivity()));
            tv_title1.setTypeface(mFontClass.RegularMontserratTypeFace(getActivity()));
            tv_title2.setTypeface(mFontClass.RegularMontserratTypeFace(getActivity()));
            tv_title3.setTypeface(mFontClass.RegularMontserratTypeFace(getActivity()));
            tv_title4.setTypeface(mFontClass.RegularMontserratTypeFace(getActivity()));

        }
    }

}
