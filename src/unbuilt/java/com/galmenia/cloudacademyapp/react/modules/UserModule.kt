/*
 * Gives JS blocking synchronous reads of the user's status, returned directly instead of through a
 * promise. Each call queries SubscriptionManager or PreferencesHelper afresh and keeps no cached
 * state, so JS sees the current value on every call.
 */
package com.galmenia.cloudacademyapp.react.modules

import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import billing.SubscriptionManager

class UserModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "UserModule"
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun hasValidSubscription(): Boolean {
        return SubscriptionManager.hasValidSubscription()
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun isAnonymous(): Boolean {
        return PreferencesHelper.isUserAnonymous
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun isEnterprise(): Boolean {
        return SubscriptionManager.isEnterprise()
    }
}
