/*
 * Carries a text and an icon string, either of which may be null.
 */
package com.galmenia.cloudacademyapp.contextualquiz.model

class SkillNodeMessage(
    val text: String?,
    val icon: String?,
)
