/*
 * Builds the settings tab as a plain ListView, with no layout file. Each Entry pairs a title with
 * an action. ArrayAdapter shows each entry's toString, and a click runs the action of the entry at
 * the clicked position. The list is built once per onCreateView, so the login or logout label
 * reflects the anonymous flag at that moment.
 */
package com.galmenia.cloudacademyapp.activities.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import app.dialogs.DialogHelper
import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.activities.webview.WebViewActivity
import com.galmenia.cloudacademyapp.preferences.PreferencesHelper
import com.galmenia.cloudacademyapp.preferences.smartLock.IdentityManager
import com.galmenia.cloudacademyapp.support.ZendeskHelper

/**
 * The settings tab: about, privacy and terms pages, support, and logging out (or in, for guests).
 */
class SettingsFragment : Fragment() {

    /**
     * toString returns the title because simple_list_item_1 rows display each item's toString.
     */
    private class Entry(val title: String, val action: () -> Unit) {
        override fun toString() = title
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = ListView(requireContext())
        // This order is both the order on screen and the order that click positions index.
        val entries = listOf(
            Entry(getString(R.string.webview_about)) {
                WebViewActivity.launchWithURL("https://platform.training.example/about-mobile/", getString(R.string.webview_about), activity)
            },
            Entry(getString(R.string.webview_privacyPolicy)) {
                WebViewActivity.launchWithURL("https://learning.example/privacy-platform/", getString(R.string.webview_privacyPolicy), activity)
            },
            Entry(getString(R.string.webview_term_of_use)) {
                WebViewActivity.launchWithURL("https://learning.example/terms/", getString(R.string.webview_term_of_use), activity)
            },
            Entry(getString(R.string.settings_faq)) { ZendeskHelper.launchFAQActivity(activity) },
            Entry(getString(R.string.settings_contact_support)) { ZendeskHelper.launchRequestActivity(activity) },
            Entry(getString(R.string.settings_tickets)) { ZendeskHelper.launchRequestListActivity(activity) },
            Entry(getString(if (PreferencesHelper.isUserAnonymous()) R.string.settings_login else R.string.settings_logout)) { logout() }
        )
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, entries)
        // The list has no headers, so the clicked position indexes entries directly.
        list.setOnItemClickListener { _, _, position, _ -> entries[position].action() }
        return list
    }

    /**
     * Saved accounts stop signing in by themselves; the session and caches are cleared and the
     * login screen replaces every open screen.
     */
    private fun logout() {
        // Throws if the fragment is detached; clicks arrive only while it is attached.
        val activity = requireActivity()
        IdentityManager(activity).credentialsClient.disableAutoSignIn()
        DialogHelper.instance.logout(activity)
        // Ends this activity and those beneath it in the task that share its affinity.
        ActivityCompat.finishAffinity(activity)
    }
}
