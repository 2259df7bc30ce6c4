/*
 * Builds a POST payload that registers a push token with the platform's devices endpoint, carrying
 * the token, the type "android" and the device id. registerToken hands the payload to a
 * PushTokenUploadJob to be stored and uploaded later. registerTokenAsync uploads it directly and
 * returns an Observable that sends nothing until subscribed.
 */
package app.push

import android.content.Context
import app.util.DeviceInfo
import com.galmenia.cloudacademyapp.synchronizer.base.SynchPayload
import io.reactivex.Observable

class DeviceRegistrar(private val context: Context) {

    companion object {
        private const val NAME_KEY = "name"
        private const val REGISTRATION_ID_KEY = "registration_id"
        private const val TYPE_KEY = "type"
        private const val DEVICE_ID_KEY = "device-id"
    }

    private fun buildPayload(token: String): SynchPayload {
        val payload = SynchPayload(SynchPayload.Method.POST)
        payload.url = "https://platform.example/api/v3/devices/"

        payload.body = hashMapOf(
                REGISTRATION_ID_KEY to token,
                TYPE_KEY to "android",
                DEVICE_ID_KEY to DeviceInfo.getDeviceId(context)
        )
        return payload
    }

    fun registerToken(fcmToken: String) {
        val payload = buildPayload(fcmToken)
        val job = PushTokenUploadJob(context, payload)
        // save writes to one fixed file name, so a later token replaces an earlier unsent one.
        job.save()
    }

    fun registerTokenAsync(fcmToken: String): Observable<Boolean> {
        val payload = buildPayload(fcmToken)
        val job = PushTokenUploadJob(context, payload)
        return job.uploadPayload(payload)
    }
}
