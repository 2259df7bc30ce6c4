package billing

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.deeplink.PageRoute
import com.facebook.react.ReactFragment

/**
 * The pricing screen's pages: the React Native pricing screen, then its login screen. Each page is
 * the "App" component showing the screen named by its route, with the paywall flags as props.
 */
class PricingPagerAdapter(
    paywallTrigger: Boolean,
    isPaywallProtected: Boolean,
    fm: FragmentManager
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val routes = listOf(PageRoute.PRICING to "Pricing", PageRoute.LOGIN to "Log in")

    private val fragments: List<Fragment> = routes.map { (route, _) ->
        val launchOptions = Bundle()
        launchOptions.putString("screenName", route.route)
        launchOptions.putBoolean("paywallTrigger", paywallTrigger)
        launchOptions.putBoolean("isPaywallProtected", isPaywallProtected)
        ReactFragment().apply {
            arguments = Bundle().apply {
                putString("arg_component_name", "App")
                putBundle("arg_launch_options", launchOptions)
            }
        }
    }

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getPageTitle(position: Int): CharSequence = routes[position].second
}
