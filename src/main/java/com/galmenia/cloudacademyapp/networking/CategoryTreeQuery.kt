/*
 * Builds a new LibraryCategoryTreeListQuery, which takes no arguments, and runs it through the
 * given AuthConfig's execute, returning the raw response for CategoryTreeMapper to convert.
 */
package com.galmenia.cloudacademyapp.networking

import com.apollographql.apollo.api.Response
import app.config.AuthConfig
import io.reactivex.Observable
import app.search2.LibraryCategoryTreeListQuery

internal object CategoryTreeQuery : (AuthConfig) -> Observable<Response<LibraryCategoryTreeListQuery.Data>> {
    override fun invoke(it: AuthConfig): Observable<Response<LibraryCategoryTreeListQuery.Data>> =
        it.execute(LibraryCategoryTreeListQuery())
}
