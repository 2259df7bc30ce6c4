/*
 * Hosts the app's main sections in a paged view driven by a bottom navigation bar, and keeps the
 * pager, the checked menu item and the screen-tracking fields in step. Creation locks phones to
 * portrait, installs a hidden toolbar, schedules sync services and registers a local receiver for
 * login-state changes, which onDestroy unregisters. A navigation tap moves the pager. A page
 * selection updates the title, the tracking fields and the checked item, and each resume reports
 * the screen and hands the intent to deep-link routing. A login-state broadcast rebuilds the
 * adapter and menu for signed-in or anonymous use, while purchase callbacks refresh the adapter
 * and show a toast.
 */
package com.galmenia.cloudacademyapp.activities.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.analytics.AnalyticsHelper;
import com.galmenia.cloudacademyapp.activities.base.MainSection;
import billing.BillingActivity;
import app.deeplink.DeepLinkRouter;
import app.pager.MainPagerAdapter;
import app.push.SynchScheduler;
import com.galmenia.cloudacademyapp.R;
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper;
import com.galmenia.cloudacademyapp.views.CustomViewPager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MenuActivity extends BillingActivity implements ViewPager.OnPageChangeListener, BottomNavigationView.OnNavigationItemSelectedListener {

    public Toolbar toolbar;
    protected BottomNavigationView bottomNavigation;
    protected CustomViewPager viewPager;
    protected MainPagerAdapter pagerAdapter;
    /**
     * Tracking name of the section on screen; it starts empty and stays so until applySection sets
     * it, so an early resume reports an empty screen name.
     */
    protected String currentSection = "";
    private LoginStateReceiver loginReceiver;

    /**
     * Dashboard name sent with screen views, set only while the dashboard section is current and
     * null otherwise.
     */
    protected String currentDashboardSection = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!isTablet()) {
            //only phones are locked to portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        toolbar = findViewById(R.id.activity_menu_toolbar);
        setOfflineBannerView(findViewById(R.id.offline_banner));

        // The toolbar must be installed as action bar first so the hide and up-indicator calls
        // below act on it; the bar starts out hidden.
        setSupportActionBar(toolbar);
        getSupportActionBar().hide();

        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black);
        // Tints the back arrow with the neutral800 colour, drawn over the arrow's visible pixels
        // only.
        upArrow.setColorFilter(getResources().getColor(R.color.neutral800), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(this);

        //start the sync service
        SynchScheduler.Companion.getInstance().scheduleServices(getBaseContext());

        //register this activity as receiver of login logout to be able to update the state of sections
        IntentFilter loginIntentFilter = new IntentFilter("login.state.changed");
        // Kept in a field so onDestroy unregisters the same instance registered here; only
        // in-process broadcasts with this action reach it.
        loginReceiver = new LoginStateReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, loginIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //unregister receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
    }

    /**
     * Handle the toolbar up button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button behaves like back and the event is consumed here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Look at an intent for an open url and consume it if found.
     */
    private void consumeOpenUrl() {
        DeepLinkRouter.INSTANCE.handleIntent(this.getIntent(), this);
        // Extras can be null, so they are checked before the key; dropping open_url after routing
        // means the next onResume finds no such extra on this intent.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("open_url")) {
            getIntent().removeExtra("open_url");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screen tracking uses whatever section fields are current, then any pending deep link on
        // the intent is handled.
        trackCurrentScreen();
        consumeOpenUrl();
    }

    private void trackCurrentScreen() {
        AnalyticsHelper.setScreenName(currentSection);
        AnalyticsHelper.trackScreenView(this, currentSection, currentDashboardSection);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        String sectionTitle = (String) pagerAdapter.getPageTitle(position);
        setTitle(sectionTitle);

        // The section is looked up from the page title, and applySection then updates both
        // tracking fields from it.
        MainSection section = MainSection.Companion.fromTitle(sectionTitle);

        applySection(section);
        // Checks the menu item at the same index as the page, so menu order has to follow page
        // order.
        bottomNavigation.getMenu().getItem(position).setChecked(true);
        trackCurrentScreen();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //no op
    }

    public CustomViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // For anonymous users the item whose title equals the search string always opens page 1;
        // every other tap opens the page at the item's order value, e.g. an item with order 2
        // opens page 2.
        int itemIdx = PreferencesHelper.INSTANCE.isUserAnonymous() && item.toString().equals(getString(R.string.title_activity_search)) ? 1 : item.getOrder();
        viewPager.setCurrentItem(itemIdx);
        // Returning true lets the navigation bar show the tapped item as selected.
        return true;
    }

    @Override
    public void inAppPurchaseSuccessfully(String paidSku) {
        refreshPagerAdapter();
        Toast.makeText(MenuActivity.this, getString(R.string.inapp_purchase_successful), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void inAppPurchaseItemAlreadyOwned() {
        refreshPagerAdapter();
        Toast.makeText(MenuActivity.this, getString(R.string.inapp_purchase_restored), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void inAppPurchaseFailed(String reason) {
        // Failure only shows a toast with the reason appended after a space; the adapter is left
        // as it is.
        Toast.makeText(MenuActivity.this, getString(R.string.inapp_purchase_failed) + " " + reason, Toast.LENGTH_SHORT).show();
    }

    /**
     * Casts the pager's current adapter to MainPagerAdapter and calls saveState on it; an adapter
     * of another type would throw ClassCastException.
     */
    private void refreshPagerAdapter() {
        ((MainPagerAdapter) viewPager.getAdapter()).saveState();
    }

    private void applySection(MainSection section) {
        currentSection = section.getTrackingName();
        // Only the dashboard carries a dashboard name; every other section clears it to null.
        currentDashboardSection = section == MainSection.DASHBOARD ? section.getDashboardName() : null;
    }

    /**
     * Inner class, so each broadcast acts directly on this activity's navigation bar, pager and
     * tracking fields.
     */
    private class LoginStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The old menu is cleared first so the inflate below replaces its items instead of
            // adding to them.
            bottomNavigation.getMenu().clear();

            PreferencesHelper preferencesHelper = PreferencesHelper.INSTANCE;
            // A new adapter built for the current anonymous or signed-in state replaces the old
            // one; the offscreen limit keeps three pages on each side of the current one alive.
            pagerAdapter = new MainPagerAdapter(context, preferencesHelper.isUserAnonymous(), getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(3);

            // Signed-in users start on the library section with the full menu; anonymous users
            // start on the dashboard with the reduced menu and the action bar hidden. Neither path
            // reports a screen view itself.
            if (!preferencesHelper.isUserAnonymous()) {
                applySection(MainSection.LIBRARY);
                bottomNavigation.inflateMenu(R.menu.menu_main_section);
            } else {
                applySection(MainSection.DASHBOARD);
                bottomNavigation.inflateMenu(R.menu.menu_main_section_anonymous);
                getSupportActionBar().hide();
            }
        }
    }
}
