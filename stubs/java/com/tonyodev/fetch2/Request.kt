// Stand-in for Fetch2's com.tonyodev.fetch2.Request: a url to download into a file. The id is
// derived from url and file, so the same pair always names the same download.
package com.tonyodev.fetch2

import com.tonyodev.fetch2core.Extras

open class Request(val url: String, val file: String) {
    val id: Int = url.hashCode() * 31 + file.hashCode()
    var tag: String? = null
    var groupId: Int = 0
    var networkType: NetworkType = NetworkType.ALL
    var enqueueAction: EnqueueAction = EnqueueAction.UPDATE_ACCORDINGLY
    var extras: Extras = Extras.emptyExtras

    override fun toString(): String = "Request(id=$id, url=$url, file=$file, tag=$tag, group=$groupId, extras=$extras)"
}
