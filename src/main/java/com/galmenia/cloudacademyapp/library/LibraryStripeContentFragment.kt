/*
 * Shows the items of one content stripe as a list, with optional swipe-to-remove. onViewCreated
 * requires stripe_id and stripe_title in the arguments, looks the stripe up by id through
 * StripeContentViewModel, drops null items and hands them to showStripes. showStripes renders only
 * entity, minified entity and explanation stripe types. A swipe removal goes back to the view
 * model together with the stripe id.
 */
package com.galmenia.cloudacademyapp.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import com.galmenia.cloudacademyapp.R
import app.content.actions.StripeItemHandler
import app.fragments.ToolbarFragment
import app.ui.adapters.SwipeToDeleteCallback
import app.ui.adapters.ItemsAdapter2
import app.ui.adapters.StripeAdapter
import app.databinding.LibraryStripeContentBinding
import com.galmenia.cloudacademyapp.networking.NetworkService
import com.galmenia.cloudacademyapp.networking.response.v3.ItemsItem

class LibraryStripeContentFragment: ToolbarFragment() {

    var viewModel: StripeContentViewModel? = null
        private set
    private var _binding: LibraryStripeContentBinding? = null
    private val binding get() = _binding!!

    private val stripesAdapter = ItemsAdapter2()
    private var stripeTitle: String? = null
    /**
     * Set from the arguments in onViewCreated and read by the swipe removal callback, so it must
     * be assigned before any swipe.
     */
    lateinit var stripeId: String

    /**
     * Read with Bundle.getInt, so a missing stripe_type argument comes through as 0.
     */
    private var stripeType: Int = 0

    fun setupSwipeActions() {
        with(stripesAdapter) {
            // On removal the view model drops the swiped entity from this stripe, then the network
            // service's cache entry under the dashboard-activity key is evicted; the swiped item
            // must have a non-null entity.
            ItemTouchHelper(SwipeToDeleteCallback(this, false, false, true, requireContext())).apply {
               setRemovedCallback {
                   viewModel?.removeElement(it.entity!!, stripeId)
                   NetworkService.instance.evictKey("dashboard-activity")
               }

                attachToRecyclerView(binding.stripeList)
            }
        }
    }

    fun showStripes(stripes: List<Any>, stripeType: Int) {
        // Swiping stays off unless the caller set is_swipe_enabled to true.
        val isSwipable = arguments?.getBoolean("is_swipe_enabled") ?: false
        // Any other stripe type leaves the list without an adapter, so the screen stays empty.
        if (stripeType == StripeAdapter.StripeType.ENTITY.ordinal ||
            stripeType == StripeAdapter.StripeType.ENTITY_MINIFIED.ordinal ||
            stripeType == StripeAdapter.StripeType.EXPLANATION.ordinal) {
            context?.let { context ->
                binding.stripeList.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL).apply {
                    ContextCompat.getDrawable(context, R.drawable.divider)?.let { setDrawable(it) }
                })
            }

            if (isSwipable) {
                setupSwipeActions()
            }

            stripesAdapter.setViewType(stripeType)
            binding.stripeList.adapter = stripesAdapter
            // The cast is unchecked because of generic erasure; the items are assumed to be
            // ItemsItem, and a wrong element is not caught at this point.
            stripesAdapter.setItems(ArrayList(stripes) as ArrayList<ItemsItem>)
            stripesAdapter.setItemClickListener(StripeItemHandler(requireContext()))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LibraryStripeContentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(this).get(StripeContentViewModel::class.java)

        // The string lookups throw when the bundle or the key is missing; the int lookup throws
        // only when the bundle itself is missing.
        stripeId = arguments?.getString("stripe_id")!!
        stripeType = arguments?.getInt("stripe_type")!!
        stripeTitle = arguments?.getString("stripe_title")!!

        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            // Always pops this fragment's back stack, with no fallback to the activity's own
            // handling.
            override fun handleOnBackPressed() {
                findNavController().popBackStack()
            }
        })

        stripeTitle?.let { binding.toolbar.title = it }
        setupBackButton(binding.toolbar)

        val stripesItem = viewModel?.findElement(stripeId)
        // A stripe that isn't found yields an empty list, and null entries are removed.
        val items = stripesItem?.items?.mapNotNull { it } ?: emptyList()

        showStripes(items, stripeType)
    }

    companion object
}
