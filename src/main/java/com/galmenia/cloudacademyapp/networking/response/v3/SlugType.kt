/*
 * Links each content kind to its StripeType, the slug string naming that kind, and a drawable
 * resource id for its icon.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import com.galmenia.cloudacademyapp.R
import com.galmenia.cloudacademyapp.models.StripeType

enum class SlugType(val type: StripeType, val slug: String, val icon: Int) {
    LEARNING_PATH(type = StripeType.LEARNING_PATH,
        slug = "learning-paths", icon = R.drawable.ic_learning_path_new),
    RESOURCE(type = StripeType.RESOURCE, slug = "resource", icon = R.drawable.ic_resource_new),
    LAB(type = StripeType.LAB, slug = "labs", icon = R.drawable.ic_lab_new),
    QUIZ(type = StripeType.QUIZ, slug = "quizzes", icon = R.drawable.ic_quiz_new),
    COURSE(type = StripeType.COURSE, slug = "courses", icon = R.drawable.ic_course_new),
    EXAM(type = StripeType.EXAM, slug = "exams", icon = R.drawable.ic_exam_new),
    LABCHALLENGE(type = StripeType.LABCHALLENGE, slug = "lab-challenges", icon =  R.drawable.ic_lab_challenge_colored),
    /**
     * This is the only entry whose StripeType, LABSTEP, has a different name from the entry
     * itself.
     */
    LABPLAYGROUND(type = StripeType.LABSTEP, slug = "lab-playgrounds", icon = R.drawable.ic_playground_filled)
}
