package app.config

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.MutableLiveData
import com.galmenia.cloudacademyapp.logging.Logger

object NetworkMonitor {
    /**
     * wifi is null whenever no network is known to be connected.
     */
    var connected = false
    var wifi: Boolean? = null
    val networkState: MutableLiveData<NetworkEvent> = MutableLiveData<NetworkEvent>()
    private lateinit var connectivityManager: ConnectivityManager
    /**
     * A network matches if it has any one of these transports.
     */
    private val networkRequest: NetworkRequest = NetworkRequest.Builder()
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        .build()
    private val networkCallback = NetworkStateCallback()

    fun registerAirplaneModeReceiver(context: Context) {
        context.registerReceiver(
            AirplaneModeReceiver(),
            IntentFilter("android.intent.action.AIRPLANE_MODE")
        )
    }

    /**
     * Must run before any callback fires, because connectivityManager is lateinit and the
     * callbacks read it.
     */
    fun start(context: Context) {
        connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
        registerAirplaneModeReceiver(context)
        // observeForever has no lifecycle owner, so this observer stays attached for the life of
        // the process.
        networkState.observeForever(ConnectivityUpdater::onNetworkEvent)
    }

    private object ConnectivityUpdater {
        fun onNetworkEvent(event: NetworkEvent) {
            // Events built with the default intercepted = false are ignored here.
            if (!event.intercepted)
                return
            connected = (event is NetworkEvent.Available)
            // True if any current network, not only the latest, has Wi-Fi and capability 11.
            wifi = connectivityManager.allNetworks.mapNotNull { connectivityManager.getNetworkCapabilities(it) }.any { it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && it.hasCapability(11)}
        }
    }

    private class AirplaneModeReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val isAirplaneModeOn = intent?.getBooleanExtra("state", false) ?: false
            Logger.log("Airplane mode: $isAirplaneModeOn")
            // Only switching airplane mode on posts an event; reconnection comes from the network
            // callback.
            if (isAirplaneModeOn)
                networkState.postValue(NetworkEvent.Lost(hasBeenLost = true))

        }
    }

    private class NetworkStateCallback: ConnectivityManager.NetworkCallback() {
        /**
         * Network callbacks run off the main thread, so events go out with postValue.
         */
        override fun onAvailable(network: Network) {
            connected = true
            wifi = connectivityManager.allNetworks.mapNotNull { connectivityManager.getNetworkCapabilities(it) }.any { it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && it.hasCapability(11)}
            networkState.postValue(NetworkEvent.Available(network, wifi))
            Logger.log("NETWORK STATUS - Network Available, isWifi: $wifi")
        }

        override fun onLost(network: Network) {
            // With several networks up, losing one is not reported; connected drops only when none
            // remain.
            if (connectivityManager.allNetworks.isEmpty()) {
                connected = false
                wifi = null
                networkState.postValue(NetworkEvent.Lost(network, hasBeenLost = true))
                Logger.log("NETWORK STATUS - Network Lost")
            }
        }

        override fun onUnavailable() {
            connected = false
            wifi = null
            // hasBeenLost = false marks that no network was found, as opposed to one that dropped.
            networkState.postValue(NetworkEvent.Lost(hasBeenLost = false))
            Logger.log("NETWORK STATUS - Network Unavailable")
        }
    }
}
