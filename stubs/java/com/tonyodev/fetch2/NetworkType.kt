// Stand-in for Fetch2's com.tonyodev.fetch2.NetworkType: which network a download may use
// (GLOBAL_OFF: no global override, so any network).
package com.tonyodev.fetch2

enum class NetworkType {
    GLOBAL_OFF, ALL, WIFI_ONLY
}
