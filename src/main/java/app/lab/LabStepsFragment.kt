/*
 * Shows a lab's steps as a vertical list inside the host pager activity. The binding exists only
 * between onCreateView and onDestroyView. onViewCreated sets up the list, then observes the entity
 * from the activity's presenter and rebuilds the adapter for each non-null entity.
 */
package app.lab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.galmenia.cloudacademyapp.activities.EntityPagerActivity
import com.galmenia.cloudacademyapp.networking.response.v3.Entity
import app.databinding.LabInfoFragmentBinding
import app.fragments.ActivityFragment

class LabStepsFragment : ActivityFragment() {

    private var binding: LabInfoFragmentBinding? = null

    /**
     * Throws IllegalStateException when used outside the view's lifetime.
     */
    private fun requireBinding() = checkNotNull(binding)

    fun showSteps(entity: Entity) {
        // A null steps list shows as empty, and null steps are dropped.
        requireBinding().stepList.adapter = StepsAdapter(entity.steps?.filterNotNull() ?: emptyList())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LabInfoFragmentBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupRecyclerView()

        // If the host is not an EntityPagerActivity, nothing is observed and the list stays empty.
        val presenter = (activity as? EntityPagerActivity)?.presenter
        presenter?.entity?.observe(viewLifecycleOwner) { entity ->
            if (entity != null) {
                showSteps(entity)
            }
        }
    }

    fun setupRecyclerView() {
        requireBinding().stepList.layoutManager = LinearLayoutManager(requireContext())
        requireBinding().stepList.overScrollMode = View.OVER_SCROLL_NEVER
    }
}
