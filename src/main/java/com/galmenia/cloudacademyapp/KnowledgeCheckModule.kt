/*
 * Lets JavaScript close the hosting screen: dismiss finishes whichever activity is current and
 * does nothing when none is attached.
 */
package com.galmenia.cloudacademyapp

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class KnowledgeCheckModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "KnowledgeCheckModule"
    }

    @ReactMethod
    fun dismiss() {
        currentActivity?.finish()
    }
}
