/*
 * Connectivity changes that NetworkMonitor posts. The public intercepted flag decides whether its
 * internal observer updates state.
 */
package app.config

import android.net.Network

sealed class NetworkEvent(val intercepted: Boolean) {
    class Available(private val network: Network? = null, private val isWifi: Boolean? = null, intercepted: Boolean = false) : NetworkEvent(intercepted)
    /**
     * hasBeenLost is accepted but not stored.
     */
    class Lost(private val network: Network? = null, hasBeenLost: Boolean? = null, intercepted: Boolean = false) : NetworkEvent(intercepted)
}
