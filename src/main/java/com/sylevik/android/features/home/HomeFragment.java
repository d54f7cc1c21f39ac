/*
 * Base for fragments hosted by an activity implementing MainInterface, through which they ask it
 * to switch screens or refresh the database; onAttach throws a RuntimeException otherwise.
 */
package com.sylevik.android.features.home;

import android.content.Context;
import android.support.v4.app.Fragment;

public abstract class HomeFragment extends Fragment {

    protected MainInterface activity;

    public interface MainInterface {
        void showFragment(int index);

        void updateDb();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(getActivity() instanceof MainInterface)) {
            throw new RuntimeException("Activity should implement MainInterface");
        }
        this.activity = (MainInterface) getActivity();
    }

}
