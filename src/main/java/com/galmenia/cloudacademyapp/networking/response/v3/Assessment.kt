/*
 * Holds one assessment decoded from snake_case JSON by Jackson, with unknown keys dropped and
 * every field left null when its key is absent. Steps nest further Assessment objects, and
 * completion is derived from the consumption data.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class Assessment(
    @JsonProperty("duration")
    val duration: Int? = null,

    @JsonProperty("owner")
    val owner: Owner? = null,

    @JsonProperty("creator")
    val creator: Creator? = null,

    @JsonProperty("is_template")
    val isTemplate: Boolean? = null,

    @JsonProperty("description")
    val description: String? = null,

    @JsonProperty("id")
    val id: Int? = null,

    @JsonProperty("creation_date")
    val creationDate: String? = null,

    @JsonProperty("title")
    val title: String? = null,

    @JsonProperty("position")
    val position: Int? = null,

    @JsonProperty("publish_date")
    val publishDate: String? = null,

    @JsonProperty("steps")
    val steps: List<Assessment>? = null,

    @JsonProperty("status")
    val status: String? = null,

    @JsonProperty("last_modifier")
    val lastModifier: LastModifier? = null,

    @JsonProperty("entity")
    val entity: Entity? = null,

    @JsonProperty("session")
    var session: Session? = null,

    @JsonProperty("consumption")
    val consumption: ProgressData? = null

) {
    /**
     * True only when consumption exists and its progressCompleteness equals exactly 100.0, so a
     * missing consumption or a value such as 99.5 gives false.
     */
    val isCompleted: Boolean get() = consumption != null && consumption.progressCompleteness == 100.0
}
