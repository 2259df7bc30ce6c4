/*
 * Shows a library screen that, depending on what its view model publishes, lists categories, a
 * platform's products and content stripes, and navigates onward when an entry is tapped. On view
 * creation it reads platform_name and platform_slug from the arguments, asks CategoryViewModel to
 * load that category, shows a spinner and subscribes to three LiveData streams. Each emission
 * swaps the spinner for the content layout and fills a RecyclerView. The binding exists only
 * between onCreateView and onDestroyView, and the observers are scoped to the view lifecycle so
 * they stop with it. onResume toggles a locked overlay from a permission check.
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
import com.galmenia.cloudacademyapp.R
import app.category.CategoryViewModel
import app.content.actions.ItemClickListener
import app.content.actions.StripeItemHandler
import app.fragments.ToolbarFragment
import app.ui.adapters.CategoriesAdapter
import app.ui.adapters.ChildrenAdapter
import app.ui.adapters.StripeAdapter
import app.databinding.LibraryFragmentBinding
import com.galmenia.cloudacademyapp.models.StripeElement
import com.galmenia.cloudacademyapp.networking.response.v3.CategoryTreeItem
import com.galmenia.cloudacademyapp.networking.response.v3.ChildrenItem
import com.galmenia.cloudacademyapp.networking.response.v3.SlugType
import com.galmenia.cloudacademyapp.networking.response.v3.StripesItem
import permissions.Permission2 as Permission
import timber.log.Timber
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.galmenia.cloudacademyapp.activities.base.MainSection

class LibraryFragment: ToolbarFragment() {

    // HEADER
    private var platformName: String? = null
    /**
     * Null on the root library screen; a non-null slug turns on the toolbar up arrow in onResume
     * and is required for product lists to render.
     */
    var platformSlug: String? = null
        private set

    // STRIPES
    private val stripesAdapter = StripeAdapter(StripeAdapter.StripeType.ENTITY)
    private val productsAdapter = ChildrenAdapter()

    // CATEGORIES
    private var platformsAdapter: CategoriesAdapter? = null
    /**
     * Created in onViewCreated and force-unwrapped in showProducts, so products must not arrive
     * before the view is set up; observeData is called only after this is assigned.
     */
    private var dividerDecoration: DividerItemDecoration? = null
    private var _binding: LibraryFragmentBinding? = null
    /**
     * Valid only while the view exists; calling any show method after onDestroyView throws.
     */
    private val binding get() = _binding!!

    private var viewModel: CategoryViewModel? = null

    /**
     * Pops the fragment's own back stack first. When there is nothing to pop, it disables itself
     * so the dispatcher's onBackPressed reaches the next handler instead of calling straight back
     * into this one, then re-enables itself for the next press.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (!findNavController().popBackStack()) {
                isEnabled = false
                requireActivity().onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        }
    }

    fun showContent() {
        binding.libraryStripeLayout.visibility = View.VISIBLE
        binding.libraryStripeEmptyLayout.visibility = View.GONE
        binding.libraryStripeProgress.visibility = View.GONE
    }

    fun observeData() {
        // A null product list is treated as a failed load and shows the error panel; a non-null
        // list is shown only when platformSlug is set.
        viewModel?.getChildren()?.observe(viewLifecycleOwner, { product ->
            showContent()
            if (product != null) {
                platformSlug?.let {
                    showProducts(product, it)
                }
            } else {
                showError(null)
            }
        })

        // Null category or stripe emissions still reveal the content layout but leave the lists
        // unchanged.
        viewModel?.getCategoryTree()?.observe(viewLifecycleOwner, { categories ->
            showContent()

            categories?.let {
                showCategories(it)
            }
        })

        viewModel?.getStripes()?.observe(viewLifecycleOwner, { stripes ->
            showContent()
            stripes?.let {
                showStripes(it)
            }
        })
    }

    fun showCategories(categories: List<CategoryTreeItem>) {
        binding.libraryPlatformList.visibility = View.VISIBLE

        // A new adapter is built on each emission, replacing the old one along with its click
        // listener.
        platformsAdapter = CategoriesAdapter(categories).apply {
            setClickListener { categoryItem, platformType ->

                val flow = if (platformType != "categories") {
                    R.id.action_library_to_productFragment
                } else {
                    R.id.action_library_to_platformContent
                }

                findNavController().navigate( flow , Bundle().apply {
                    if (platformType != "categories") {
                        putString("platform_slug", categoryItem.slug)
                        putString("title", categoryItem.displayTitle)
                        putString("product_slug", categoryItem?.id?.toString())

                        // Children are passed as sub_categories only when the list is non-empty,
                        // with lab playground and lab challenge entries filtered out and the rest
                        // minified; for example, three children where one carries the lab
                        // challenge slug pass on two.
                        categoryItem.children?.takeIf { it.isNotEmpty() }?.let { childs ->
                            putParcelableArrayList("sub_categories", ArrayList(
                                childs.asSequence()
                                    .filter { !listOf(SlugType.LABPLAYGROUND.slug, SlugType.LABCHALLENGE.slug).contains(it?.slug) }
                                    .map { it?.toMinifiedChild() }
                                    .toList()))
                        }
                    } else {
                        putString("platform_slug", categoryItem.id?.toString())
                        putString("platform_name", categoryItem.displayName)
                    }
                })
            }
        }

        binding.libraryPlatformList.adapter = platformsAdapter
    }

    fun showError(error: String?) {
        binding.libraryStripeLayout.visibility = View.GONE
        binding.libraryStripeEmptyLayout.visibility = View.VISIBLE
        binding.libraryStripeProgress.visibility = View.GONE
        binding.libraryStripeErrorText.text = getString(R.string.generic_error)
    }

    fun showLoading() {
        binding.libraryStripeLayout.visibility = View.GONE
        binding.libraryStripeEmptyLayout.visibility = View.GONE
        binding.libraryStripeProgress.visibility = View.VISIBLE
    }

    fun showPlatformName(platform: String?) {
        binding.libraryPlatformTitle.text = platform
        binding.libraryPlatformTitle.visibility = View.VISIBLE
    }

    fun showProducts(product: List<ChildrenItem>, slug: String?) {
        // The shared divider is added only once; without the count check RecyclerView would stack
        // another decoration on every emission.
        if (binding.libraryPlatformList.itemDecorationCount == 0) {
            binding.libraryPlatformList.addItemDecoration(dividerDecoration!!)
        }

        binding.libraryProductTitle.visibility = View.INVISIBLE
        // The platform title view is reused here as a fixed Products header.
        binding.libraryPlatformTitle.text = "Products"
        binding.libraryPlatformTitle.visibility = View.VISIBLE
        binding.libraryPlatformList.visibility = View.VISIBLE
        binding.libraryPlatformList.adapter = productsAdapter
        productsAdapter.setItems(product)

        // The listener captures the slug passed in, so every product opened carries that platform
        // slug alongside its own title and id.
        productsAdapter.setItemClickListener(object : ItemClickListener<ChildrenItem> {
            override fun onItemClick(item: ChildrenItem?) {
                findNavController().navigate(R.id.action_platformContent_to_productFragment, Bundle().apply {
                    putString("platform_slug", slug)
                    putString("title", item?.displayTitle)
                    putString("product_slug", item?.id?.toString())
                })
            }

            override fun onItemLongClick(item: ChildrenItem?) {
            }
        })
    }

    fun showStripes(stripes: List<StripesItem>) {
        binding.libraryStripeList.adapter = stripesAdapter
        stripesAdapter.setItems(stripes)

        stripesAdapter.setStripeClickListener(object : ItemClickListener<StripeElement> {
            override fun onItemClick(item: StripeElement) {
                // The tapped stripe is stored in StripeSelectionTracker before navigating; the
                // cast assumes every clicked element is a StripesItem and throws otherwise.
                StripeSelectionTracker.getInstance().select(item as StripesItem)
                val navController = findNavController()
                val current = navController.currentDestination
                // Navigation actions belong to a source destination, so the action is chosen from
                // where the graph currently is: the start destination uses the library action, any
                // other destination uses the platformContent one.
                val flow = if(current?.id == navController.graph.startDestination) {
                    R.id.action_library_to_libraryStripeContentFragment
                } else {
                    R.id.action_platformContent_to_libraryStripeContentFragment
                }

                navController.navigate(flow, Bundle().apply {
                    putString("stripe_id", item.id.toString())
                    putString("stripe_title", item.title)
                })
            }

            override fun onItemLongClick(item: StripeElement) {

            }
        })

        // Taps on individual items inside a stripe go to StripeItemHandler; this is skipped when
        // the fragment has no context.
        context?.let { context ->
            stripesAdapter.setItemClickListener(StripeItemHandler(context))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LibraryFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // The up arrow and home icon are shown only when a platform slug was passed in.
        baseActivity?.supportActionBar?.setDisplayHomeAsUpEnabled(platformSlug != null)
        baseActivity?.supportActionBar?.setDisplayShowHomeEnabled(platformSlug != null)

        // The first callback hides the locked overlay; the second shows it and logs the reason.
        // The last lambda supplies whether the user is anonymous.
        Permission.SHOW_LIBRARY.checkPermission(
            {
               binding.lockedLayout.visibility = View.GONE
            },
            {
                binding.lockedLayout.visibility = View.VISIBLE
                Timber.d("Permission denied, reason %s", it)
            },
            { PreferencesHelper.isUserAnonymous() })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        platformName = arguments?.getString("platform_name")
        platformSlug = arguments?.getString("platform_slug")

        binding.libraryStripeSwipeRefresh.apply {
            setColorSchemeResources(R.color.colorRed, R.color.entityLabNormal, R.color.colorCourseBlue)
            // The refresh spinner is stopped at once; fresh data comes back through the observers
            // rather than through this callback.
            setOnRefreshListener {
                binding.libraryStripeSwipeRefresh.isRefreshing = false
                viewModel?.loadCategory(platformSlug)
            }
        }

        dividerDecoration = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL).apply {
            context?.let {
                ContextCompat.getDrawable(it, R.drawable.divider)?.let { setDrawable(it) }
            }
        }

        // Registered against the view lifecycle, so the callback is removed when the view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)

        // With a platform name the screen shows that name as heading and toolbar title and gets a
        // back button; without one the title is the capitalized library section name.
        platformName?.let {
            showPlatformName(it)
            binding.toolbar.title = platformName
            setupBackButton(binding.toolbar)
        } ?: run {
            binding.toolbar.title = MainSection.LIBRARY.displayName.capitalize()
        }

        // ViewModelProvider(this) scopes the view model to this fragment; loading starts here, and
        // the spinner is shown before the observers attach.
        viewModel = ViewModelProvider(this).get(CategoryViewModel::class.java).apply  {
            loadCategory(platformSlug)
        }

        showLoading()
        // The locked overlay swallows all touches so the content below can't be used
        binding.lockedLayout.setOnTouchListener { _, _ -> true }
        observeData()
    }

    companion object
}
