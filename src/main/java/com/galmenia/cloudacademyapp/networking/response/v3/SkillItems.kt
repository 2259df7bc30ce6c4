/*
 * Groups user skill entries under a title as a StripeElement, with an id built from those titles.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.text.TextUtils
import com.galmenia.cloudacademyapp.models.StripeElement

data class SkillItems(
    override val items: List<UserSkillStripeEntry>?,
    override var title: String?,
    override val stripeId: String = "$title-${TextUtils.join(
        "-",
        items?.map { it.title } ?: emptyList<String>()
    )}"
) : StripeElement
