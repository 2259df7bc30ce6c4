/*
 * Shows a product listing: a paged product list from ProductViewModel, optionally preceded by
 * subcategories passed in the fragment arguments. onCreateView inflates the binding, and
 * onActivityCreated uses it to set up the toolbar, build the adapters through showCategories and
 * observe the view model's paged list and load state. onDestroyView then drops the binding. The
 * observers switch between the loading and content views. Tapping a subcategory opens another
 * instance of this screen, passing the child's slug, title and id as arguments.
 */
package com.galmenia.cloudacademyapp.library.product

import app.content.actions.ItemClickListener
import app.content.actions.StripeItemHandler
import app.ui.adapters.ChildrenAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ConcatAdapter
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.networking.response.v3.ChildrenItem
import com.galmenia.cloudacademyapp.networking.response.v3.MinifiedChildrenItem
import app.databinding.LibraryStripeContentBinding
import app.fragments.ToolbarFragment
import app.library.ProductAdapter
import app.util.show

class ProductFragment: ToolbarFragment() {

    private var binding: LibraryStripeContentBinding? = null
    /**
     * Non-null access to binding, valid only between onCreateView and onDestroyView; outside that
     * window the !! throws.
     */
    private val _binding: LibraryStripeContentBinding get() = binding!!

    private var menu: Menu? = null

    private var viewModel: ProductViewModel? = null

    private var productSlug: String? = null

    /**
     * A single product adapter is used whether it stands alone or follows the category adapter.
     */
    private var adapter: ProductAdapter = ProductAdapter()

    fun showContent() {
        _binding.recyclerView.visibility = View.VISIBLE
        _binding.emptyView.visibility = View.GONE
        _binding.loadingView.visibility = View.GONE
    }

    fun showCategories(node: String, subCategories: List<MinifiedChildrenItem>?) {

        val listDecorator = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)

        val isTablet = baseActivity?.isTablet() ?: false
        // Tablets get three columns and other devices one; a missing baseActivity counts as not a
        // tablet.
        val spanCount = if (isTablet) 3 else 1

        val layout = GridLayoutManager(activity, spanCount)

        // The node is the product slug, or an empty string when none was given, and it reaches the
        // view model before the adapters are attached.
        viewModel?.initWithNode(node)

        context?.let {
            // If the divider drawable can't be loaded, the decoration keeps its default drawable.
            ContextCompat.getDrawable(it, R.drawable.divider)?.let { drawable ->
                listDecorator.setDrawable(drawable)
            }
        }

        _binding.recyclerView.addItemDecoration(listDecorator)

        // With no subcategories the list holds only products. Otherwise the category adapter and
        // the product adapter are combined through ConcatAdapter.
        if (subCategories.isNullOrEmpty()) {
            _binding.recyclerView.adapter = adapter
        } else {
            _binding.categoriesTitle.show()
            val categoryAdapter = buildCategoryAdapter(subCategories)
            _binding.recyclerView.adapter = ConcatAdapter(categoryAdapter, adapter)
        }
        _binding.recyclerView.layoutManager = layout

        // StripeItemHandler is built from requireContext(), so this throws if the fragment isn't
        // attached.
        adapter.setItemListener(StripeItemHandler(requireContext()))
    }

    fun buildCategoryAdapter(subCategories: List<MinifiedChildrenItem>): ChildrenAdapter {

        val categoryAdapter = ChildrenAdapter()
        // Keeps list order and copies only name, id, slug and descendant count into each
        // ChildrenItem.
        val children = subCategories.map { child ->
            ChildrenItem(
                descriptiveName = child.name,
                id = child.id,
                slug = child.slug,
                descendantsCount = child.descendantsCount
            )
        }

        categoryAdapter.setItems(children)
        categoryAdapter.setItemClickListener(object: ItemClickListener<ChildrenItem> {
            override fun onItemClick(item: ChildrenItem?) {
                val controller = findNavController()
                val destination = controller.currentDestination
                // Navigation only happens while productFragment is the current destination; once
                // the controller has moved elsewhere, further taps do nothing here.
                if (destination?.id == R.id.productFragment) {
                    val bundle = Bundle()
                    bundle.putString("platform_slug", item?.slug)
                    bundle.putString("title", item?.displayTitle)
                    // The child's numeric id, as a string, becomes the next screen's product_slug,
                    // while its slug goes in as platform_slug.
                    bundle.putString("product_slug", item?.id?.toString())
                    controller.navigate(R.id.action_productFragment_to_productFragment2, bundle)
                }
            }
            override fun onItemLongClick(item: ChildrenItem?) {}
        })

        return categoryAdapter
    }

    fun showLoading() {
        _binding.recyclerView.visibility = View.GONE
        _binding.emptyView.visibility = View.GONE
        _binding.loadingView.visibility = View.VISIBLE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)

        // Tying the callback to viewLifecycleOwner removes it together with the view, so back
        // presses navigate up only while this view exists.
        requireActivity().onBackPressedDispatcher
            .addCallback(this@ProductFragment.viewLifecycleOwner, object: OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    findNavController().navigateUp()
                }
            })

        _binding.toolbar.let { toolbar ->
            setupBackButton(toolbar)
        }

        // Sub categories passed by the caller; may be missing.
        val subCategories: List<MinifiedChildrenItem>? = arguments?.getParcelableArrayList("sub_categories")
        arguments?.getString("title")?.let { title ->
            _binding.toolbar.setTitle(title)
        }

        // The ViewModel is scoped to this fragment, so it survives configuration changes;
        // viewModel and productSlug are set here before showCategories uses them.
        ViewModelProviders.of(this).get(ProductViewModel::class.java).apply {
            viewModel = this
            productSlug = this@ProductFragment.arguments?.getString("product_slug")

            val node = productSlug ?: ""
            showCategories(node, subCategories)
        }

        // The screen starts in the loading state until an observer reports a list or a LOADED
        // state.
        showLoading()

        viewModel?.pagedList?.observe(viewLifecycleOwner) { pagedList ->
            showContent()
            // Each new paged list switches to content and is handed to the product adapter.
            adapter.submitList(pagedList)
        }

        viewModel?.getLoadState()?.observe(viewLifecycleOwner) { state ->
            state?.let {
                // Load states other than LOADING and LOADED leave the visible views as they are.
                when (it) {
                    ProductDataSource.LoadState.LOADING -> showLoading()
                    ProductDataSource.LoadState.LOADED -> showContent()
                    else -> {}
                }
            }
        }

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        this@ProductFragment.menu = menu
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        binding = LibraryStripeContentBinding.inflate(inflater, container, false)
        return _binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the old view hierarchy be released; any later _binding access
        // throws.
        binding = null
    }

}
