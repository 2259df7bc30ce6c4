/*
 * Parcelable, all-nullable holder of a child entry's name, slug, id and descendant count.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class MinifiedChildrenItem(

	val name: String? = null,

	val descendantsCount: Int? = null,

	val slug: String? = null,

	val id: Int? = null
) : Parcelable
