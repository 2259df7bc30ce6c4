// Stand-in for the Algolia Kotlin client v2 ClientSearch (com.algolia.search.client): runs
// multi-index queries against Algolia's REST API over HTTP (OkHttp, JSON with Jackson):
// POST {host}1/indexes/*/queries. The host is https://{appId}-dsn.algolia.net/, or the value of
// the system property "api.base" when it is set.
package com.algolia.search.client

import com.algolia.search.model.APIKey
import com.algolia.search.model.ApplicationID
import com.algolia.search.model.multipleindex.IndexQuery
import com.algolia.search.model.response.ResponseMultiSearch
import com.algolia.search.model.response.ResponseSearch
import com.algolia.search.model.response.ResultMultiSearch
import com.fasterxml.jackson.databind.ObjectMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

class ClientSearch(val applicationID: ApplicationID, val apiKey: APIKey) {
    private val http = OkHttpClient()
    private val json = ObjectMapper()

    suspend fun multipleQueries(queries: List<IndexQuery>): ResponseMultiSearch = withContext(Dispatchers.IO) {
        val body = json.createObjectNode()
        val requests = body.putArray("requests")
        queries.forEach { requests.addObject().put("indexName", it.indexName.raw).put("params", it.query.toParams()) }
        // Only one host is tried here, with no retry; the Algolia client falls back to the
        // application's other hosts when a request to one of them fails.
        val host = System.getProperty("api.base") ?: "https://${applicationID.raw}-dsn.algolia.net/"
        val request = Request.Builder()
            .url(host.trimEnd('/') + "/1/indexes/*/queries")
            .header("X-Algolia-Application-Id", applicationID.raw)
            .header("X-Algolia-API-Key", apiKey.raw)
            .post(json.writeValueAsString(body).toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        http.newCall(request).execute().use { response ->
            val text = response.body?.string().orEmpty()
            if (!response.isSuccessful) throw IOException("Search failed with HTTP ${response.code}: $text")
            ResponseMultiSearch(json.readTree(text).path("results").map { ResultMultiSearch.Hits(ResponseSearch.fromJson(it)) })
        }
    }
}
