/*
 * Maps each validation check state to its JSON string; Jackson uses rawType to read and write the
 * constants.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import com.fasterxml.jackson.annotation.JsonValue

enum class ValidationCheckStatus(@JsonValue val rawType: String) {

    READY("completed"),
    LOADING("setup_in_progress"),
    NOT_STARTED("not_started"),
    NONE("")

}
