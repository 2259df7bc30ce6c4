/*
 * Lists the steps of one learning path in a recycler view. Once the activity is created, it reads
 * the parent id from the arguments, gets a LearningPathViewModel keyed on that id and asks it to
 * load the entity without forcing a refresh. It then observes the entity LiveData, and each
 * non-null value sets the activity title, the list items and the click handler. The view binding
 * exists only between onCreateView and onDestroyView.
 */
package com.galmenia.cloudacademyapp.learningpath

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.content.actions.BasicItemHandler
import app.fragments.ActivityFragment
import app.ui.adapters.EntityListAdapter
import app.util.hide
import app.databinding.LibraryStripeContentBinding
import com.galmenia.cloudacademyapp.models.StripeType
import com.galmenia.cloudacademyapp.networking.response.v3.CompoundID
import com.galmenia.cloudacademyapp.networking.response.v3.Entity

class LearningPathFragment : ActivityFragment() {

    /**
     * Throws if it is read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    private var _binding: LibraryStripeContentBinding? = null

    private var viewModel: LearningPathViewModel? = null
    /**
     * Created once per fragment instance and reattached each time the view is recreated.
     */
    private var stepsAdapter = EntityListAdapter()

    fun bindLearningPath(learningPath: Entity) {
        activity?.title = learningPath.title
        // A zero step count leaves the adapter's previous items and listener untouched.
        if (learningPath.stepsCount != 0) {
            // A null steps list becomes an empty list, but any null element makes requireNoNulls
            // throw IllegalArgumentException; the result is copied into a new ArrayList.
            val list = ArrayList(learningPath.steps?.requireNoNulls().orEmpty())
            stepsAdapter.items = list
            // If the fragment has no context, this returns after the items are set but before the
            // click handler is attached.
            stepsAdapter.onItemClickListener = BasicItemHandler(context ?: return, learningPath)
        }
    }

    private fun onLearningPathChanged(entity: Entity?) {
        entity?.let { bindLearningPath(it) }
    }

/*
 * ////////////////////////////////////////////////////////////////////////////////////////////
 * Lifecycle
 * ////////////////////////////////////////////////////////////////////////////////////////////
 */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //hidden to don't show AppBar
        binding.toolbar.hide()

        // A missing argument gives an empty id, which is still used for the view model key and the
        // load.
        val parentLPId = arguments?.getString("parent_lp_id").orEmpty()
        viewModel = ViewModelProvider(this, LearningPathViewModel.LearningPathViewModelFactory(requireActivity().application, parentLPId)).get(LearningPathViewModel::class.java)
        viewModel?.loadEntity(CompoundID(parentLPId, StripeType.LEARNING_PATH.toString()), forceRefresh = false)
        // Bound to the view lifecycle, so updates stop when the view is destroyed.
        viewModel?.entity?.observe(viewLifecycleOwner, ::onLearningPathChanged)

        with(binding.recyclerView) {
            adapter = stepsAdapter
            layoutManager = LinearLayoutManager(activity)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = LibraryStripeContentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
