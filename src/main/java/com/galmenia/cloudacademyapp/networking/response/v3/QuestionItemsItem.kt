/*
 * Extends ItemsItem for question cards: every optional card field is passed straight to the parent
 * constructor. The one field it adds, question, has no default and must always be given.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import com.galmenia.cloudacademyapp.question.model.SingleQuestion

class QuestionItemsItem(
    badges: List<String>? = null,
    progressData: ProgressData? = null,
    position: Int? = null,
    cardType: String? = null,
    action: Action? = null,
    entity: Entity? = null,
    subType: String? = null,
    description: String? = null,
    stripeTitle: String? = null,
    val question: SingleQuestion
) : ItemsItem(
    badges = badges,
    progressData = progressData,
    position = position,
    cardType = cardType,
    action = action,
    entity = entity,
    subType = subType,
    description = description,
    stripeTitle = stripeTitle
)
