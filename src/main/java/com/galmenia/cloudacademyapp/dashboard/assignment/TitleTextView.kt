package com.galmenia.cloudacademyapp.dashboard.assignment

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView

/**
 * An assignment's title; AssignmentHeaderView sets its size, colour and weight.
 */
class TitleTextView(context: Context) : AppCompatTextView(context)
