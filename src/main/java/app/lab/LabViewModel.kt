/*
 * Entity pager view model for a single lab, identified by labId and typed as StripeType.LAB.
 */
package app.lab

import android.app.Application
import app.config.NetworkMonitor
import app.landing.EntityViewPagerViewModel
import com.galmenia.cloudacademyapp.models.StripeType
import download.listeners.BaseDownloadListener

class LabViewModel(private val app: Application, labId: String) : EntityViewPagerViewModel(app, labId, StripeType.LAB) {

    private var labData: BaseDownloadListener? = null

    override val playbackListener: BaseDownloadListener?
        get() {
            return labData
        }

    /**
     * A refresh is forced whenever the device reports a network connection.
     */
    override fun shouldForceRefresh(): Boolean = NetworkMonitor.isConnected()

}
