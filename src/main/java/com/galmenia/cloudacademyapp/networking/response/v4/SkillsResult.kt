/*
 * Pairs score and extra chart lines under a title defaulting to Overall.
 */
package com.galmenia.cloudacademyapp.networking.response.v4

class SkillsResult(
        val skillTitle: String = "Overall",
        val scoreData: ChartLine,
        val extraData: ChartLine
)
