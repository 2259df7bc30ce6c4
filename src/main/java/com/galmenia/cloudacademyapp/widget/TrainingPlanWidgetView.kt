package com.galmenia.cloudacademyapp.widget

import android.content.Context
import com.galmenia.cloudacademyapp.networking.response.v5.Assignment

/**
 * The user's current training plan and how far along it is.
 */
class TrainingPlanWidgetView(context: Context, assignment: Assignment) :
    WidgetView(context, assignment.assignment.name, "${assignment.userAssignment.progress.toInt()}%") {

    init {
        showProgress(assignment.userAssignment.progress.toInt())
    }
}
