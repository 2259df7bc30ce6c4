/*
 * Describes one sync request: its HTTP method, URL, optional JSON body map and extra data, all
 * mutable.
 */
package com.galmenia.cloudacademyapp.synchronizer.base

import java.util.HashMap

open class SynchPayload(var method: SynchPayload.Method, var url: String? = "", var body: HashMap<String, Any>? = null, var extra: HashMap<String, Any>? = null) {

    enum class Method {
        GET,
        POST,
        PUT,
        DELETE
    }
}
