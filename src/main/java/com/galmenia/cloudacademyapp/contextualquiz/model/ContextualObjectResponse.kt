/*
 * Holds a list of contextual objects as its results property.
 */
package com.galmenia.cloudacademyapp.contextualquiz.model

@Suppress("unused")
class ContextualObjectResponse(val results: List<ContextualObject>)
