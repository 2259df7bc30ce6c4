/*
 * Carries nullable score, leaderboard and level values read by Jackson, ignores unknown JSON keys
 * and is parcelable.
 */
package com.galmenia.cloudacademyapp.networking.response

import android.os.Parcelable
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class NewLeaderboardResponse(
    var score: Int?,
    var leaderboard: Int?,
    var level: String?
) : Parcelable
