/*
 * Base for sync jobs: subclasses save, send their pending work and report a file count. The base
 * turns a SynchPayload into a JSON network request and stores payloads as encrypted Base64 text.
 * serializePayload and deserializePayload use the same key, so a string written by one can be read
 * back by the other.
 */
package com.galmenia.cloudacademyapp.synchronizer.base

import android.content.Context

import com.galmenia.cloudacademyapp.networking.NetworkService
import com.fasterxml.jackson.core.JsonProcessingException

import io.reactivex.Observable

import java.io.File

import app.dialogs.CipherUtil
import app.util.CacheUtils
import app.util.IdUtils
import app.util.JsonConverter

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import retrofit2.Response

import timber.log.Timber

abstract class BaseJob(payload: SynchPayload?) {

    abstract fun save()

    abstract fun sendAll():Observable<Boolean>

    abstract val allFilesCount: Int

    var currentlyUploaded: Int = 0

    var payload: SynchPayload? = payload

    @Throws(JsonProcessingException::class)
    private fun <E> convertJSONFromString(json: String?, clazz: Class<E>): E? {
        return if (IdUtils.isNullOrEmpty(json)) null else JsonConverter.mapper().readValue(json, clazz)
    }

    private fun <E> convertObjectToJson(json: E?): String? {
        return if (IdUtils.isEmpty(json)) {
            null
        } else {
            JsonConverter.mapper().writeValueAsString(json)
        }
    }

    open fun createRequest(payload: SynchPayload): Observable<Response<ResponseBody>> {
        var requestBody: RequestBody? = null
        // With no body, requestBody stays null; a body that IdUtils.isEmpty reports as empty is
        // sent as a zero-length JSON body.
        payload.body?.let {
            requestBody = (convertObjectToJson(payload.body) ?: "").toRequestBody(REQUEST_MEDIA_TYPE.toMediaTypeOrNull())
        }
        // Errors are logged through doOnError but still passed on to subscribers.
        return NetworkService.instance.syncRequest(payload, requestBody).doOnError { t: Throwable? -> Timber.e(t) }
    }

    fun serializePayload(): String {
        return CipherUtil.encryptBase64(convertObjectToJson(this.payload), "YOUR_SYNC_PAYLOAD_KEY") ?: ""
    }

    fun deserializePayload(stringPayload: String): SynchPayload? {
        val serializedPayload = CipherUtil.decryptBase64(stringPayload, "YOUR_SYNC_PAYLOAD_KEY")
        return convertJSONFromString(serializedPayload ?: "", SynchPayload::class.java)
    }

    fun getFolder(context: Context, nameFolder: String, createDir: Boolean): File {
        val folderSynch = File(CacheUtils.cacheDir(context), nameFolder)
        // create the folder, if needed.
        if (createDir && !folderSynch.exists()) {
            // mkdir creates only this last folder level; when createDir is false, the returned
            // File may name a folder that does not exist.
            folderSynch.mkdir()
        }

        return folderSynch
    }

    companion object {
        const val REQUEST_MEDIA_TYPE = "application/json; charset=utf-8"
    }
}
