/*
 * The three states Session derives from its status text, with NONE as the fallback.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

enum class SessionStatus() {
    PROGRESS,
    COMPLETED,
    NONE
}
