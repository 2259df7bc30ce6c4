/*
 * Answers synchronous JavaScript queries about the current user. Anonymity comes from
 * PreferencesHelper, and enterprise and subscription status from PaywallIntentFactory. Each call
 * blocks the JavaScript thread until the native value is read, so these lookups need to stay
 * quick.
 */
package com.galmenia.cloudacademyapp

import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import billing.PaywallIntentFactory

class UserModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "UserModule"
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun isAnonymous(): Boolean {
        val preferencesHelper = PreferencesHelper
        return preferencesHelper.isUserAnonymous
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun isEnterprise(): Boolean {
        return PaywallIntentFactory.isEnterprise()
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun hasValidSubscription() : Boolean {
        return PaywallIntentFactory.hasValidSubscription()
    }
}
