/*
 * This base activity colours the toolbar, app bar and status bar, and records whether a content
 * view has been set. All styleNavigationBar overloads lead into the six-argument
 * styleNavigationBarWithColor. That method makes the given toolbar the support action bar, keeps
 * the resulting ActionBar in mBar, and can also tint the home indicator and the title. finish
 * later uses mBar to put back a white back arrow. The styling helpers look up views by id, so they
 * must run after setContentView.
 */
package com.galmenia.cloudacademyapp.activities;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.util.ColorUtils;

import com.galmenia.cloudacademyapp.R;
import com.galmenia.cloudacademyapp.activities.base.BaseActivity;

public class ThemedActivity extends BaseActivity {

    /**
     * Set only by styleNavigationBarWithColor. While it is null, finish leaves the home indicator
     * unchanged.
     */
    private ActionBar mBar;
    private boolean contentViewCalled = false;
    private boolean mHasColorHomeButton = false;

    private int darkerColor(int baseColor) {
        return ColorUtils.darken(baseColor,  0.5f);
    }

    @Override
    public void finish() {
        // The back arrow is restored after super.finish. A black arrow drawable is tinted white
        // with SRC_ATOP so only its opaque pixels change colour.
        super.finish();
        if (mBar != null) {
            // restore a white back arrow when closing down
            Drawable homeDrawable = ContextCompat.getDrawable(this,
                    R.drawable.ic_arrow_back_black);
            homeDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            mBar.setHomeAsUpIndicator(homeDrawable);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is reset after the base onCreate. Subclasses that call setContentView after
        // super.onCreate, as QuizModeActivity does, leave it true.
        contentViewCalled = false;
    }

    @Override
    public void setContentView(int layoutResID){
        contentViewCalled=true;
        super.setContentView(layoutResID);
    }

    public void styleNavigationBarWithColor(Integer appBarResID, int toolBarResID, int color, boolean home) {
        styleNavigationBarWithColor(appBarResID, toolBarResID, color, null, home, null);
    }

    public void styleNavigationBarWithResource(Integer appBarResID, int toolBarResID, int color, boolean home) {
        // The colour resource id is resolved to a colour value before the call is passed on.
        styleNavigationBarWithColor(appBarResID, toolBarResID, ContextCompat.getColor(this, color), home);
    }

    public void styleNavigationBarWithColor(Integer appBarResID, int toolBarResID, int color, boolean home, Integer homeIcon) {
        styleNavigationBarWithColor(appBarResID, toolBarResID, color, null, home, homeIcon);
    }

    @Override
    public void setContentView(View view){
        super.setContentView(view);
        contentViewCalled=true;
    }

    public void styleNavigationBarWithColor(Integer appBarResID, int toolBarResID, int color, Integer homeColor, boolean home, Integer homeIcon) {

        // A single ColorDrawable is shared by the action bar and the app bar view, so both show
        // the same colour.
        ColorDrawable actionBarBackgroundDrawable = new ColorDrawable(color);

        // the status bar takes on a darker shade of the toolbar color
        int statusBarColor = darkerColor(color);

        // Set up Action Bar
        final Toolbar toolbar = findViewById(toolBarResID);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the bar built from the toolbar just installed.
        mBar = getSupportActionBar();
        if (mBar != null) {
            mBar.setDisplayHomeAsUpEnabled(home);
            mBar.setBackgroundDrawable(actionBarBackgroundDrawable);
        }

        // Set the Background Color if required
        if (appBarResID != null) {
            // When appBarResID is null, this step is skipped and only the action bar is coloured.
            View bar = findViewById(appBarResID);
            bar.setBackground(actionBarBackgroundDrawable);
        }

        Window window = this.getWindow();
        // The translucent flag is cleared and system bar backgrounds are turned on, which
        // setStatusBarColor needs in order to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(statusBarColor);

        // Set the home Button color if required
        if (homeColor != null && mBar != null) {

            // homeColor is a colour resource id, not a colour value. It tints both the title,
            // through a span over its full length, and the home icon, which defaults to
            // arrow_down.
            mHasColorHomeButton = true;
            int buttonColor = ContextCompat.getColor(this, homeColor);

            SpannableString s = new SpannableString(mBar.getTitle());
            s.setSpan(new ForegroundColorSpan(buttonColor), 0, s.length(),0
                    | Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            if (homeIcon == null) homeIcon = R.drawable.arrow_down;
            Drawable homeDrawable = ContextCompat.getDrawable(this,
                     homeIcon);

            homeDrawable.setColorFilter(buttonColor, PorterDuff.Mode.SRC_ATOP);
            mBar.setHomeAsUpIndicator(homeDrawable);
            mBar.setTitle(s);
        }
    }

    public void styleNavigationBarWithResource(Integer appBarResID, int toolBarResID, int color, int homeColor, boolean home) {
        // homeColor is boxed so that the call reaches the path that tints the home icon and title.
        styleNavigationBarWithColor(appBarResID, toolBarResID, ContextCompat.getColor(this, color), Integer.valueOf(homeColor), home, null);
    }
}
