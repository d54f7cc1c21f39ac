/*
 * Hosts the home screen: a navigation drawer whose rows open content fragments in the home frame,
 * plus a header with a menu button and a logout button. onCreate builds the drawer toggle and
 * fills the static title and icon arrays, which getData pairs by index. It then shows the first
 * fragment and may trigger a database refresh. showFragment is also called by attached fragments
 * through MainInterface; it maps a row index to a fragment and gates the search and credits
 * screens on the stored login. onResume clears cached booking data in the shared object.
 */
package com.sylevik.android.features.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylevik.android.BuildConfig;
import com.sylevik.android.R;
import com.sylevik.android.app.App;
import com.sylevik.android.common.TypeFace;
import com.sylevik.android.db.DbUpdater;
import com.sylevik.android.features.adapter.NavDrawerItem;
import com.sylevik.android.features.auth.LoginFragment;
import com.sylevik.android.features.home.menu.AboutFragment;
import com.sylevik.android.features.home.menu.ContactFragment;
import com.sylevik.android.features.home.menu.HowItWorksFragment;
import com.sylevik.android.features.home.menu.SoftwareFragment;
import com.sylevik.android.features.my_bookings.MyBookingsFragment;
import com.sylevik.android.features.search.SearchFragment;
import com.sylevik.android.features.shared.BaseActivity;
import com.sylevik.android.network.helpers.AgentLogin;
import com.sylevik.android.prefs.AppPreferences;
import com.sylevik.android.utils.SharedObject;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class HomeActivity extends BaseActivity implements HomeFragment.MainInterface {
    private static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * Built only after setContentView, because its fields look up views as soon as it is
     * constructed.
     */
    private ViewHolder views;
    private SharedObject sharedObject;

    private ActionBarDrawerToggle drawerToggle;

    /**
     * Filled in onCreate and read by getData; each icon pairs by index with the title at the same
     * position in menuItems.
     */
    private static int[] myImageList = null;
    private static String[] menuItems = null;
    private static com.sylevik.android.common.TypeFace mFontClass;

    ArrayAdapter<NavDrawerItem> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        sharedObject = App.get(this).getSharedObject();
        // An intent carrying EXIT=true closes the activity at once, before any views or listeners
        // are set up.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }
        views = new ViewHolder();
        // Links the drawer layout to the activity; onPostCreate and onConfigurationChanged keep
        // the toggle's state in step.
        drawerToggle = new ActionBarDrawerToggle(
                this,
                views.layout,
                R.string.app_name,
                R.string.app_name
        );
        views.layout.addDrawerListener(drawerToggle);
        // Must run before getData, which reads both arrays. The seven icons must follow the order
        // of the menu string array and of the cases in showFragment: home is 0 and credits is 6.
        menuItems = getResources().getStringArray(R.array.menu);
        myImageList = new int[]{
                R.drawable.ic_home,
                R.drawable.ic_my_bookings,
                R.drawable.ic_about_us,
                R.drawable.ic_how_it_works,
                R.drawable.ic_software_overview,
                R.drawable.ic_contact_us,
                R.drawable.ic_my_credits};
        mAdapter = new ListViewAdapter(HomeActivity.this, getData());
        views.menu.setAdapter(mAdapter);

        mAdapter.notifyDataSetChanged();
        // The clicked row's position is used directly as the showFragment index.
        views.menu.setOnItemClickListener((parent, view, position, id) -> showFragment(position));

        views.iconLeft.setOnClickListener(v -> views.layout.openDrawer(views.menu));

        views.iconRight.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
            builder.setMessage("Are you sure you want to Logout?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            // Logout stops the timer, overwrites the stored login with empty
                            // values and reshows position 0. That case re-reads the login state to
                            // choose between the search and login screens.
                            BaseActivity.closeTimer();
                            AppPreferences.saveAgentLogin(new AgentLogin("", "", ""));
                            showFragment(0);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        });

        // Always opens position 0 first; if logged in and the preferences say an update is due,
        // the local database is refreshed too.
        showFragment(0);
        if (AppPreferences.isLoggedIn() && AppPreferences.isNeedToUpdate()) {
            updateDb();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the activity resumes, the shared hotel, payment-option, cancel-policy and
        // booking fields are cleared, so screens opened afterwards do not see the previous values.
        if (sharedObject.HOTELS != null) sharedObject.HOTELS = null;
        if (sharedObject.CURRENT_HOTEL != null) sharedObject.CURRENT_HOTEL = null;
        if (sharedObject.PAYMENT_OPTIONS != null) sharedObject.PAYMENT_OPTIONS = null;
        if (sharedObject.CANCEL_POLICIES != null) sharedObject.CANCEL_POLICIES = null;
        if (sharedObject.BOOK_REQUEST != null) sharedObject.BOOK_REQUEST = null;
        if (sharedObject.BOOK_RESPONSE != null) sharedObject.BOOK_RESPONSE = null;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Builds one drawer item per menu title, taking the icon at the same index. It needs onCreate
     * to have filled both arrays first, and there must be no more titles than icons, or indexing
     * myImageList fails.
     */
    public static List<NavDrawerItem> getData() {
        List<NavDrawerItem> data = new ArrayList<>();
        for (int i = 0; i < menuItems.length; i++) {
            NavDrawerItem navItem = new NavDrawerItem();
            navItem.setTitle(menuItems[i]); //Setting the title from the array
            navItem.setImage(myImageList[i]); //Setting the image from the array
            data.add(navItem);
        }
        return data;
    }

    @Override
    public void showFragment(int position) {
        FragmentManager manager = getSupportFragmentManager();
        HomeFragment fragment = null;
        switch (position) {
            case 0:
                // When logged in, this starts the inherited countdown timer, shows the logout
                // button and its label, and opens search; otherwise it hides both and opens login.
                if (AppPreferences.isLoggedIn()) {
                    countDownTimer.start();
                    views.iconRight.setVisibility(View.VISIBLE);
                    views.iconRightLabel.setVisibility(View.VISIBLE);
                    fragment = SearchFragment.newInstance();
                } else {
                    views.iconRight.setVisibility(View.GONE);
                    views.iconRightLabel.setVisibility(View.GONE);
                    fragment = LoginFragment.newInstance();
                }
                break;
            case 1:
                fragment = MyBookingsFragment.newInstance();
                break;
            case 2:
                fragment = AboutFragment.newInstance();
                break;
            case 3:
                fragment = HowItWorksFragment.newInstance();
                break;
            case 4:
                fragment = SoftwareFragment.newInstance();
                break;
            case 5:
                fragment = ContactFragment.newInstance();
                break;
            case 6:
                if (AppPreferences.isLoggedIn()) {
                    fragment = BalanceFragment.newInstance();
                } else
                    Toast.makeText(getApplicationContext(), "Please login to see your Credits", Toast.LENGTH_LONG).show();
                break;
        }

        if (fragment != null)
            manager.beginTransaction().replace(R.id.home_frame, fragment).commit();
        views.menu.setItemChecked(position, true);
        views.layout.closeDrawer(views.menu);
    }

    @Override
    public void updateDb() {
        // Only a successful update records the last-updated time; a failed one leaves it
        // unchanged.
        DbUpdater.update(this, success -> {
            if (success) AppPreferences.setLastUpdated();
        });
    }


    //Adapted only to show titles and set image
    public class ListViewAdapter extends ArrayAdapter<NavDrawerItem> {

        /**
         * Activity whose layout inflater builds each row.
         */
        private final Activity context;
        private final List<NavDrawerItem> list;

        public ListViewAdapter(Activity context, List<NavDrawerItem> list) {
            super(context, R.layout.item_menu, list);
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // Counts the list passed to the constructor.
            return list.size(); //Count how many items in your list
        }

        @Override
        public NavDrawerItem getItem(int position) {
            return super.getItem(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;


            // A row is inflated only when no recycled view is offered, and its holder is stored as
            // the view's tag; recycled rows reuse the holder from that tag.
            if (convertView == null) {
                convertView = context.getLayoutInflater().inflate(R.layout.item_menu, null);
                viewHolder = new ViewHolder();

                viewHolder.text1 = (TextView) convertView.findViewById(R.id.text1); //The textview from the hamburger menu
                viewHolder.image = (ImageView) convertView.findViewById(R.id.image); //The ImageView

                convertView.setTag(viewHolder);
                // The same widgets are also stored as tags keyed by their ids; getView itself
                // reads only the plain tag.
                convertView.setTag(R.id.text1, viewHolder.text1);
                convertView.setTag(R.id.image, viewHolder.image);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Any exception while filling the row is caught and ignored, and the row is returned
            // as it is.
            try {
                String row = list.get(position).getTitle(); //The String that contains the text that will be written on each row
                int imageId = list.get(position).getImage(); //The image that will be put on each row

                viewHolder.text1.setTypeface(mFontClass.RegularMontserratTypeFace(context));
                viewHolder.text1.setText(row);
                // The icon is set as the ImageView's background, not as its image source.
                viewHolder.image.setBackgroundResource(imageId);

            } catch (Exception e) {

            }
            return convertView;
        }

        private class ViewHolder {
            protected TextView text1;
            protected ImageView image;
        }
    }

    private class ViewHolder {
        /**
         * These initializers run when the holder is constructed, so the activity's layout must
         * already be set.
         */
        DrawerLayout layout = (DrawerLayout) HomeActivity.this.findViewById(R.id.home_layout);
        ListView menu = (ListView) HomeActivity.this.findViewById(R.id.home_menu);
        View iconLeft = HomeActivity.this.findViewById(R.id.header_left);
        View iconRight = HomeActivity.this.findViewById(R.id.header_right_icon);
        TextView iconRightLabel = (TextView) HomeActivity.this.findViewById(R.id.header_right_icon_label);

        /**
         * In either flavor, the right header icon becomes a visible power icon and the
         * header_right view is hidden. The left icon becomes the menu button, with the labels
         * "Menu" and "Logout".
         */
        public ViewHolder() {
            if (BuildConfig.FLAVOR.equals("mg")) {
                iconRight.setVisibility(View.VISIBLE);
                ((ImageView) iconRight).setImageResource(R.drawable.ic_power_settings_new_white_24dp);
                HomeActivity.this.findViewById(R.id.header_right).setVisibility(View.GONE);
            }else {
                iconRight.setVisibility(View.VISIBLE);
                ((ImageView) iconRight).setImageResource(R.drawable.ic_power_settings_new_white_24dp);
                HomeActivity.this.findViewById(R.id.header_right).setVisibility(View.GONE);
            }
            ((ImageView) iconLeft).setImageResource(R.drawable.ic_menu);
            ((TextView) HomeActivity.this.findViewById(R.id.header_left_label)).setText("Menu");
            iconRightLabel.setText("Logout");
        }
    }
}
