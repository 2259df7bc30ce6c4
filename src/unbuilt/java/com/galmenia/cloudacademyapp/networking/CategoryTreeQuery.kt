package com.galmenia.cloudacademyapp.networking

import d3.p_2
import graphqlclient.AuthConfig
import io.reactivex.Observable
import app.search2.LibraryCategoryTreeListQuery

/**
 * Stateless singleton; every call builds a fresh LibraryCategoryTreeListQuery with no variables.
 */
internal object CategoryTreeQuery : (AuthConfig) -> Observable<p_2<LibraryCategoryTreeListQuery.Data>> {
    override fun invoke(it: AuthConfig): Observable<p_2<LibraryCategoryTreeListQuery.Data>> =
        it.execute(LibraryCategoryTreeListQuery())
}
