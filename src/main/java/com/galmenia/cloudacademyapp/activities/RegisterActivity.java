/*
 * Hosts a RegisterFragment in the shared register layout and closes when the toolbar Up button is
 * pressed. Callers build the launch intent with createIntent. Its onlyDismiss flag travels as an
 * extra and reaches the fragment through newInstance.
 */
package com.galmenia.cloudacademyapp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.galmenia.cloudacademyapp.R;
import com.galmenia.cloudacademyapp.activities.fragments.RegisterFragment;

public class RegisterActivity extends ThemedActivity {

    private RegisterFragment registerFragment;

    /**
     * The key written here must match the one read in onCreate; a missing extra reads as false.
     */
    public static Intent createIntent(Context context, boolean onlyDismiss) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("extra-only-dismiss", onlyDismiss);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if(!isTablet()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

        /* Header */
        setTitle("");
        // Uses the five-argument styling overload with explicit gray and black colours and a fixed
        // true flag, unlike the four-argument call in LoginActivity.
        styleNavigationBarWithResource(R.id.activity_register_appBar, R.id.activity_register_toolbar,
                R.color.colorGrayLightest, android.R.color.black, true);

        // The extra is read only when no fragment is restored, so after recreation the existing
        // fragment is kept as is.
        registerFragment = (RegisterFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if(registerFragment == null){
            boolean onlyDismiss = getIntent().getBooleanExtra("extra-only-dismiss", false);
            registerFragment = RegisterFragment.newInstance(onlyDismiss);
            FragmentTransaction registerFragmentTransaction =getSupportFragmentManager().beginTransaction();
            registerFragmentTransaction.replace(R.id.container, registerFragment);
            registerFragmentTransaction.commit();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
