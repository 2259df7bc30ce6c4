package com.galmenia.cloudacademyapp.networking

import com.galmenia.cloudacademyapp.networking.response.v3.CategoryTreeResponse
import com.galmenia.cloudacademyapp.networking.response.v3.toCategoryTreeResponse
import d3.p_2
import app.search2.LibraryCategoryTreeListQuery

internal object CategoryTreeMapper : (p_2<LibraryCategoryTreeListQuery.Data>) -> List<CategoryTreeResponse> {
    override fun invoke(it: p_2<LibraryCategoryTreeListQuery.Data>): List<CategoryTreeResponse> {
        // Null data, a null list and null items are all dropped, so the result is never null, only
        // possibly empty.
        return it.b()?.libraryCategoryTreeList?.mapNotNull { it?.toCategoryTreeResponse() }.orEmpty()
    }
}
