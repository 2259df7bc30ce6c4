// Stand-in for InstantSearch Android's inflate helper (com.algolia.instantsearch.android).
package com.algolia.instantsearch.android

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun ViewGroup.inflate(layoutId: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)
