/*
 * A tag view that inflates the provider tag layout into this FrameLayout and keeps references to
 * its background and text children. bind sets the title, its color, and a background color through
 * ActivityThemeHelper, and setEnabled dims both children to 40% opacity while disabled.
 */
package com.galmenia.cloudacademyapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util.ActivityThemeHelper;

import com.galmenia.cloudacademyapp.R;

public class TagView extends FrameLayout {

    private View background;

    private TextView textView;

    public TagView(Context context) {
        super(context);
        initView(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both constructors call this, so background and textView are set before bind or setEnabled
     * can use them.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.provider_tag, this);
        this.background = findViewById(R.id.provider_tag_background);
        this.textView = findViewById(R.id.provider_tag_textView);
    }

    public void bind(String title, Integer titleColor, Integer backgroundColor) {
        ActivityThemeHelper.INSTANCE.applyBackground(background, backgroundColor);
        textView.setText(title);
        // titleColor is unboxed here, so a null titleColor throws a NullPointerException after the
        // text has already been set.
        textView.setTextColor(titleColor.intValue());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabled tags fade to 0.4 alpha, and enabling them again restores full opacity.
        background.setAlpha(enabled ? 1f : 0.4f);
        textView.setAlpha(enabled ? 1f : 0.4f);
    }
}
