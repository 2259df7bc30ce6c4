/*
 * Maps numeric subscription codes to three constants, each paired with a string resource that
 * description resolves against a Context for display.
 */
package com.galmenia.cloudacademyapp.models.enumerations;

import android.content.Context;

import com.galmenia.cloudacademyapp.R;

public enum  SubscriptionType {

    WEB(10001, R.string.subscription_type_web),
    MOBILE(10002,R.string.subscription_type_mobile),
    NONE(10003, R.string.subscription_type_none);


    private final int mValue;
    private final int mDescriptionResId;

    SubscriptionType(int type, int descriptionResId) {
        mValue = type;
        mDescriptionResId = descriptionResId;
    }

    /**
     * Unknown codes fall back to NONE, so fromValue never returns null; for example 10005 gives
     * NONE, the same as 10003.
     */
    public static SubscriptionType fromValue(int type) {
        switch (type) {
            case 10001: return WEB;
            case 10002: return MOBILE;
            case 10003: return NONE;
            default:
                return NONE;
        }
    }

    public String description(Context context){
        return  context.getString(mDescriptionResId);
    }

    public int value() {
        return mValue;
    }


}
