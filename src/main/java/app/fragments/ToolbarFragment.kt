/*
 * Base fragment that gives toolbars a tinted back arrow and asks the hosting BaseActivity to
 * refresh when the network reports it is available again. The network observer is tied to the view
 * lifecycle, so it ends when the fragment's view is destroyed.
 */
package app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.config.NetworkEvent
import app.config.NetworkMonitor
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.base.BaseActivity

open class ToolbarFragment : Fragment() {

    val baseActivity: BaseActivity?
        get() = activity as? BaseActivity

    /**
     * No effect when detached or hosted by another activity type.
     */
    fun notifyActivityUpdate() {
        baseActivity?.needsUpdate()
    }

    /**
     * The default onPressed runs the activity's back handling; nothing changes if the drawable
     * fails to load.
     */
    fun setupBackButton(
        toolbar: Toolbar,
        @ColorRes color: Int = R.color.neutral800,
        onPressed: () -> Unit = { requireActivity().onBackPressed() }
    ) {
        ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow_back_black)?.run {
            setTint(ContextCompat.getColor(requireContext(), color))
            toolbar.navigationIcon = this
            toolbar.setNavigationOnClickListener { onNavigationClick(onPressed, it) }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onNavigationClick(onPressed: () -> Unit, view: View) {
        onPressed()
    }

    // Refresh the activity when the network becomes available
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registered only when a subclass's onCreateView calls super.
        NetworkMonitor.instance.networkState.observe(viewLifecycleOwner) { value ->
            if (value is NetworkEvent.Available) notifyActivityUpdate()
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
