/*
 * Converts a category tree query response into a flat list of CategoryTreeResponse, matching the
 * raw output of CategoryTreeQuery.
 */
package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.response.v3.CategoryTreeResponse
import com.galmenia.cloudacademyapp.networking.response.v3.toCategoryTreeResponse
import com.apollographql.apollo.api.Response
import app.search2.LibraryCategoryTreeListQuery

internal object CategoryTreeMapper : (Response<LibraryCategoryTreeListQuery.Data>) -> List<CategoryTreeResponse> {
    override fun invoke(it: Response<LibraryCategoryTreeListQuery.Data>): List<CategoryTreeResponse> {
        // Null data or a null list gives an empty list, and null entries and entries whose
        // conversion returns null are dropped, so three entries with one null yield at most two
        // results.
        return it.data?.libraryCategoryTreeList?.mapNotNull { it?.toCategoryTreeResponse() }.orEmpty()
    }
}
