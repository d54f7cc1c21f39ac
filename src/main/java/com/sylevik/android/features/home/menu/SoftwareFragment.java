/*
 * Shows a fixed software page. onCreateView inflates its layout and hands the root view to a
 * ViewHolder, which finds the title and description and sets a bold and a light Montserrat
 * typeface on them.
 */
package com.sylevik.android.features.home.menu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylevik.android.R;
import com.sylevik.android.common.TypeFace;
import com.sylevik.android.features.home.HomeFragment;

public class SoftwareFragment extends HomeFragment {


    private static TypeFace mFontClass;
    private ViewHolder views;

    /**
     * Takes no arguments and sets no bundle, so the page text comes only from the layout.
     */
    public static SoftwareFragment newInstance() {
        SoftwareFragment fragment = new SoftwareFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_software, container, false);
        views = new ViewHolder(rootView);
        return rootView;
    }


    /**
     * Built inside onCreateView, while the fragment is attached, so getActivity() can supply the
     * context that each typeface lookup needs.
     */
    private class ViewHolder {
        TextView PageTitle;
        TextView PageText;

        public ViewHolder(View view) {


            PageTitle =  view.findViewById(R.id.tv_title);
            PageText =  view.findViewById(R.id.tv_desc);

            PageTitle.setTypeface(mFontClass.boldMontserratTypeFace(getActivity()));
            PageText.setTypeface(mFontClass.lightMontserratTypeFace(getActivity()));

        }
    }
}
