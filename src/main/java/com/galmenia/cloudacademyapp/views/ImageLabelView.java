/*
 * A compound view that inflates an icon-plus-label layout into this LinearLayout and, when built
 * from XML, sets the icon from its styled attributes. Callers can then change the text or image,
 * and applyTint greys both out.
 */
package com.galmenia.cloudacademyapp.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;


import com.galmenia.cloudacademyapp.R;

public class ImageLabelView extends LinearLayout {

    private ImageView imageView;

    private TextView textView;

    private int imageResId;

    public ImageLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout, which is why findViewById on this view finds them next.
        inflater.inflate(R.layout.label_image_layout, this);
        this.imageView = findViewById(R.id.label_imageView);
        this.textView = findViewById(R.id.label_textView);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageLabelView);
            // Reads index 0 of the ImageLabelView styleable and gets 0 when the attribute is
            // unset; that 0 is still passed to setImage.
            this.imageResId = a.getResourceId(0, 0);
            // The TypedArray is recycled once the id is copied into imageResId, so it must not be
            // read after this line.
            a.recycle();
            setImage(this.imageResId);

        }
    }


    /**
     * Applies a fixed gray tint and 0.7 alpha to both the icon and the text; nothing in this class
     * restores the original colors or opacity.
     */
    public void applyTint()  {
        int color = ContextCompat.getColor(getContext(), R.color.profile_page_gray);
        imageView.setImageTintList(ColorStateList.valueOf(color));
        textView.setTextColor(ColorStateList.valueOf(color));

        imageView.setAlpha(0.7f);
        textView.setAlpha(0.7f);
    }

    public void setImage(final int resId) {
        this.imageView.setImageResource(resId);
    }

    public void setText(String text) {
        textView.setText(text);
    }



}
