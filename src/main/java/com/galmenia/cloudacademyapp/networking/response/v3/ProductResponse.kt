/*
 * Holds one page of product search results, built either from JSON by Jackson or from an Apollo
 * search query result. Each search result's content is turned into an Entity and wrapped in an
 * ItemsItem together with its badges. Page size and page number go into a Pagination, and the
 * total goes into count. The class is also Parcelable, so writeToParcel and the Parcel constructor
 * must handle the same three fields in the same order.
 */
package com.galmenia.cloudacademyapp.networking.response.v3

import android.os.Parcel
import android.os.Parcelable
import app.search2.SearchProductQuery
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import kotlin.jvm.JvmField

@JsonIgnoreProperties(ignoreUnknown = true)
data class ProductResponse(

    @JsonProperty("count") val count: Int? = null,
    @JsonProperty("params") val searchParams: Pagination? = null,
    @JsonProperty("results") val items: List<ItemsItem>? = null
) : Parcelable {

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<ProductResponse> = object : Parcelable.Creator<ProductResponse> {
            override fun createFromParcel(source: Parcel): ProductResponse = ProductResponse(source)
            override fun newArray(size: Int): Array<ProductResponse?> = arrayOfNulls(size)
        }

        /**
         * Given null, returns a response whose fields are all null. Otherwise each search result
         * maps in order to one ItemsItem, so items has as many entries as results.
         */
        fun fromApolloResponse(searchResponse: SearchProductQuery.Data?): ProductResponse {

            if (searchResponse == null) return ProductResponse()

            val search = searchResponse.search
            val results = searchResponse.search.results
            val items = arrayListOf<ItemsItem>()
            for (result in results) {

                val badgesList = result.badges
                // Null when the content has no steps list; otherwise the list size, counting any
                // null entries.
                val payloadStepsCount = result.content.steps?.size

                // Only custom content has an owner.
                val owner = result.content.ownerId?.let { Owner(it) }

                val type = result.content.title
                val subtitle = result.content.shortDescription
                val description = result.content.description
                val order = result.content.duration.toString()

                // Every step adds an Entity holding only its count and type, so the list keeps the
                // source size. A null step still adds an Entity, with both fields null.
                val steps: ArrayList<Entity>? = result.content.steps?.let { apolloSteps ->
                    arrayListOf<Entity>().apply {
                        for (step in apolloSteps) {
                            val stepType = step?.descriptiveType

                            val stepCount = step?.count
                            add(
                                Entity(
                                    stepsCount = stepCount,
                                    descriptiveType = stepType

                                )
                            )
                        }
                    }
                }

                // The duration goes through its string form: a duration that prints as 45 gives
                // 45. Null prints as "null" and gives null, as does any text that is not a whole
                // number.
                val sortOrder = order.toIntOrNull()

                val live = result.content.slug
                val rating = result.content.duration?.toDouble()
                val compoundID = CompoundID(
                    entityId = result.content.compoundId.entityId,
                    entityType = result.content.compoundId.entityType
                )

                val apolloCompanyInstructor = result.content.instructor
                // The Instructor is always created, with all four fields null when the content has
                // no instructor.
                val companyInstructor = Instructor(
                    name = apolloCompanyInstructor?.name,
                    image = apolloCompanyInstructor?.image,
                    role = apolloCompanyInstructor?.role,
                    id = apolloCompanyInstructor?.id
                )

                val teasers = result.content.descriptiveType
                val summary = result.content.descriptiveTypeLabel

                val entity = Entity(
                    stepsCount = payloadStepsCount,
                    owner = owner,
                    title = type,
                    shortDescription = subtitle,
                    description = description,

                    averageDuration = sortOrder,
                    webUrl = result.content.url,
                    detailUrl = live,
                    steps = steps,
                    duration = rating,
                    compoundId = compoundID,
                    instructor = companyInstructor,
                    descriptiveType = teasers,
                    descriptiveTypeLabel = summary
                )
                val el = ItemsItem(
                    badges = badgesList,
                    entity = entity
                )
                items.add(el)
            }
            // Pagination takes the page size first and the page number second.
            val params = Pagination(search.pageSize, search.page)
            return ProductResponse(count = search.count, searchParams = params, items = items)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in the order the Parcel constructor reads them; changing one side alone
     * misreads every field after it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // writeValue tags the value with its type, so a null count survives the round trip.
            writeValue(count)
            writeParcelable(searchParams, 0)
            // A null items list is written as a null marker and comes back from
            // createTypedArrayList as null, not as an empty list.
            writeTypedList(items)
        }
    }

    constructor(source: Parcel) : this(
        count = source.readValue(Int::class.java.classLoader) as Int?,
        searchParams = source.readParcelable<Pagination>(Pagination::class.java.classLoader),
        items = source.createTypedArrayList(ItemsItem.CREATOR)
    )
}
