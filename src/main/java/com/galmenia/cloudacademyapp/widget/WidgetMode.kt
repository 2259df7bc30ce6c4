package com.galmenia.cloudacademyapp.widget

/**
 * What the home-screen widget shows. Stored by ordinal, CONTINUE_STUDYING (0) being the default,
 * so the order must not change.
 */
enum class WidgetMode {
    CONTINUE_STUDYING,
    TRAINING_PLAN
}
