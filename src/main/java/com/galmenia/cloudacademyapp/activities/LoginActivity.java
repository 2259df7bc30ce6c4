/*
 * Hosts a LoginFragment inside the shared register layout, passes activity results on to it and
 * closes when the toolbar Up button is pressed. onCreate reads the SHOW_EXPLORE_CONTENT boolean
 * extra once. It passes that value both to the toolbar styling and to the fragment, and each
 * onResume reports the login screen to analytics.
 */
package com.galmenia.cloudacademyapp.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.galmenia.cloudacademyapp.R;
import com.galmenia.cloudacademyapp.activities.fragments.LoginFragment;

import app.analytics.AnalyticsHelper;
import app.analytics.TrackedScreen;

public class LoginActivity extends ThemedActivity {

    /**
     * Intent extra key read in onCreate; when the extra is absent the value defaults to false.
     */
    public static String EXTRA_SHOW_EXPLORE_CONTENT = "SHOW_EXPLORE_CONTENT";

    private LoginFragment loginFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on so the fragment can handle them; nothing is passed while no
        // fragment has been found or created.
        if (loginFragment != null) {
            loginFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Phones are locked to portrait before super.onCreate runs; tablets keep whatever
        // orientation the system allows.
        if(!isTablet()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

        boolean shouldExploreContent = getIntent().getBooleanExtra(EXTRA_SHOW_EXPLORE_CONTENT, false);

        /* Header */
        setTitle("");
        styleNavigationBarWithResource(R.id.activity_register_appBar, R.id.activity_register_toolbar,
                android.R.color.white, !shouldExploreContent);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorGrayLightest));

        // After recreation the fragment manager already holds the restored fragment in the
        // container, so a new one is added only on first creation instead of replacing the
        // restored one.
        loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if(loginFragment == null) {
            loginFragment = LoginFragment.newInstance(false,false, shouldExploreContent);
            FragmentTransaction loginFragmentTransaction =getSupportFragmentManager().beginTransaction();
            loginFragmentTransaction.replace(R.id.container, loginFragment);
            loginFragmentTransaction.commit();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up button finishes the activity and consumes the event; other items fall
        // through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen logs another view.
        AnalyticsHelper.trackScreen(this, TrackedScreen.LOGIN.getScreenName());
    }
}
