/*
 * Jackson fills this category node from JSON, skipping unknown keys, and its children list holds
 * nodes of the same type, so the data forms a tree. Getters turn the node's name, title and slug
 * into display text and an icon.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class ChildrenItem(

    val image: Any? = null,

    val parent: Int? = null,

    val seoMetadata: SeoMetadata? = null,

    val color: String? = null,

    val level: Int? = null,

    @JsonProperty("children_count")
    val childrenCount: Int? = null,

    val description: String? = null,

    @JsonProperty("category_type")
    val categoryType: String? = null,

    @JsonProperty("descendants_count")
    val descendantsCount: Int? = null,

    val position: String? = null,

    @JsonProperty("title")
    val descriptiveTitle: String? = null,

    val children: List<ChildrenItem>? = null,

    @JsonProperty("name")
    val descriptiveName: String? = null,

    val id: Int? = null,

    val slug: String? = null
) {

    /**
     * The wording changes by slug. In the last branch "Course" becomes "Lesson" before "Learning
     * Path" becomes "Course", so "Learning Path Course" ends as "Course Lesson" and the new
     * "Course" is not turned into "Lesson".
     */
    val displayName
        get() = if (slug == SlugType.LEARNING_PATH.slug) descriptiveName?.replace("Learning Path", "Course") else if (slug == SlugType.COURSE.slug) descriptiveName?.replace("Course", "Lesson") else descriptiveName?.replace("Course", "Lesson")?.replace("Learning Path", "Course")

    fun toMinifiedChild() = MinifiedChildrenItem(displayName, descendantsCount, slug, id)

    /**
     * This is the icon of the first SlugType whose slug matches, or null when none matches.
     */
    val productImage
        get() = SlugType.values().firstOrNull { it.slug == slug }?.icon

    /**
     * The title is used first, falling back to the name.
     */
    val displayTitle
        get() = (descriptiveTitle ?: descriptiveName)?.replace("Course", "Lesson")?.replace("Learning Path", "Course")


}
