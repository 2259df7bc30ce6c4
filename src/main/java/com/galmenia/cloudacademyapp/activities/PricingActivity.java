/*
 * Hosts a swipeable two-tab pricing pager whose tab selection switches the route opened through
 * Navigator between the pricing page and the login page. The chosen route is kept in currentRoute
 * and reopened on every resume, so returning to the screen reopens the last selected tab's page.
 * The tabs are shown only to anonymous users. Their visibility is checked again when an activity
 * result arrives, and that result is then passed on to the pager fragments that are visible.
 * Callers build the launch intent with createIntent.
 */
package com.galmenia.cloudacademyapp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.galmenia.cloudacademyapp.R;
import com.galmenia.cloudacademyapp.activities.base.BaseActivity;
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper;
import com.galmenia.cloudacademyapp.views.CustomViewPager;
import com.google.android.material.tabs.TabLayout;

import billing.PricingPagerAdapter;
import app.deeplink.Navigator;
import app.deeplink.PageRoute;

public class PricingActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener {

    private PricingPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    /**
     * Starts on the pricing route, and onTabSelected replaces it. onResume reopens whatever value
     * it holds.
     */
    private String currentRoute = PageRoute.PRICING.getRoute();

    //region | Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Phones are locked to portrait, while tablets keep free rotation.
        if (!isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pricing);

        // Both flags default to false when the intent or the extra is missing. createIntent writes
        // only "extra-restore", so isPaywallProtected stays false unless the caller adds that
        // extra itself.
        boolean paywallTrigger = getIntent() != null && getIntent().getBooleanExtra("extra-restore", false);
        boolean isPaywallProtected = getIntent() != null && getIntent().getBooleanExtra("isPaywallProtected", false);
        pagerAdapter = new PricingPagerAdapter(paywallTrigger, isPaywallProtected, getSupportFragmentManager());

        viewPager = findViewById(R.id.activity_pricing_content);
        tabLayout = findViewById(R.id.tabs);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setSwipeable(true);

        tabLayout.setupWithViewPager(viewPager);
        // INVISIBLE hides the tab strip from signed-in users but keeps its space in the layout.
        tabLayout.setVisibility(PreferencesHelper.INSTANCE.isUserAnonymous() ? View.VISIBLE : View.INVISIBLE);
        tabLayout.addOnTabSelectedListener(this);

        // Hide the toolbar's title
        setTitle("");

        ImageView closeImage = findViewById(R.id.nav_close);
        closeImage.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        openRoute();
    }

    //endregion

    //region | Utils

    private void openRoute() {
        Navigator.openRoute(this, currentRoute);
    }

    //endregion

    //region | Tabs

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // nothing to handle
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Position 0 maps to pricing and every other position maps to login. For example, tapping
        // the second tab (position 1) stores the login route and opens it at once rather than
        // waiting for onResume.
        if (tab.getPosition() == 0) {
            currentRoute = PageRoute.PRICING.getRoute();
            openRoute();
        } else {
            currentRoute = PageRoute.LOGIN.getRoute();
            openRoute();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // nothing to handle
    }

    //endregion

    //region | Click Listeners

    @Override
    public void onClick(View view) {
        // Only the close image registers this listener, so any click here ends the activity.
        finish();
    }

    //endregion

    //region | Methods Overrides

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Rechecked here so the tabs follow any change in the anonymous state made while another
        // activity was in front.
        tabLayout.setVisibility(PreferencesHelper.INSTANCE.isUserAnonymous() ? View.VISIBLE : View.INVISIBLE);

        // propagate result to child active fragments
        for(int i = 0; i < pagerAdapter.getCount(); i++) {
            // Only fragments that are currently visible receive the result, and null items are
            // skipped.
            Fragment fragment = pagerAdapter.getItem(i);
            if (fragment != null && fragment.isVisible()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    //endregion

    //region | Static Methods

    public static Intent createIntent(Context context, boolean paywallTriggering) {
        Intent intent = new Intent(context, PricingActivity.class);
        // Only the restore flag is written, and onCreate reads it back as paywallTrigger.
        intent.putExtra("extra-restore", paywallTriggering);
        return intent;
    }

    //endregion
}
