package com.galmenia.cloudacademyapp.models.enumerations

/**
 *Enumeration that determinate the type of content in a resource
 * @property resTypeField the value of the resource type field
 * */
enum class ResourceContent(val resTypeField: String) {
    GENERAL("general"),
    /**
     * Stored field value is "scorm_content", not the lowercase enum name.
     */
    SCORM("scorm_content")
}
