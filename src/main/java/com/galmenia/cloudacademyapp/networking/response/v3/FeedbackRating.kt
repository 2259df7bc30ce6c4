/*
 * Names the two rating values, 5 and 1, that Feedback.rating is compared against.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

enum class FeedbackRating(val rating: Int) {
    POSITIVE(5),
    NEGATIVE(1)
}
