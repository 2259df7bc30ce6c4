/*
 * Exposes authentication state to JavaScript as the native module AuthenticationModule.
 * refreshToken waits for the network service's token refresh and settles the promise with the new
 * token. getCredentials and setCredentials are synchronous and exchange a map keyed by the
 * CredentialKey strings. The JWT is read from NetworkService.instance but written through
 * PreferencesHelper.setToken.
 */
package com.galmenia.cloudacademyapp

import android.annotation.SuppressLint
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import io.reactivex.android.schedulers.AndroidSchedulers

class AuthenticationModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "AuthenticationModule"
    }

    @ReactMethod
    @SuppressLint("CheckResult")
    fun refreshToken(promise: Promise) {
        try {
            val webService = NetworkService.instance
            val observable = webService.refreshToken().subscribeOn(AndroidSchedulers.mainThread())
            // blockingFirst holds the calling bridge thread until the first token response
            // arrives. An error, or an observable that completes without emitting, throws into the
            // catch and rejects the promise.
            val tokenResponse = observable.blockingFirst()
            promise.resolve(tokenResponse.token)
        } catch (error: Throwable) {
            promise.reject(error)
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getCredentials(): WritableMap {
        val webService =
            NetworkService.instance
        val tokenWriteableMap =
            WritableNativeMap()
        tokenWriteableMap.putString(CredentialKey.jwtToken.value, webService.token)
        tokenWriteableMap.putString(CredentialKey.refreshToken.value, PreferencesHelper.refreshToken)
        tokenWriteableMap.putString(CredentialKey.caUserSession.value, PreferencesHelper.getMobilePreference()?.ca_user_session)
        return tokenWriteableMap
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun setCredentials(credentials: ReadableMap) {
        PreferencesHelper.setToken(credentials.getString(CredentialKey.jwtToken.value))
        PreferencesHelper.refreshToken = credentials.getString(CredentialKey.refreshToken.value)
        PreferencesHelper.resetCAUserSession()
    }
}
