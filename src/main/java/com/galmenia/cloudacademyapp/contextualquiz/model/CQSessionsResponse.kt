/*
 * Holds a list of contextual quiz sessions as its results property.
 */
package com.galmenia.cloudacademyapp.contextualquiz.model

@Suppress("unused")
class CQSessionsResponse(val results: List<ContextualQuizSession>)
