/*
 * Defines a GraphQL query for the Apollo client that fetches search settings for an optional
 * companyId, together with the typed model its JSON response is read into. When a request is
 * built, the variables object writes companyId only if it was set, and the minified query text is
 * sent with it. On the way back, the parse overloads hand the body to
 * SimpleOperationResponseParser, which uses QueryResponseReader to call Data.map; that call
 * descends through SearchConfigurations, Indexes, Keys, SearchBar and ProductList, each reading
 * its own RESPONSE_FIELDS. Each model's marshaller writes the same fields in the same order, so
 * every RESPONSE_FIELDS array, constructor and field selection in QUERY_DOCUMENT has to be changed
 * together.
 */
package app.search2

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter

/**
 * Two queries are equal when their companyId inputs are equal, because the variables property sits
 * in the class body and is not part of the data class's equals or hashCode. An Input that is
 * defined but holds null is still written, as an explicit null, while the absent default leaves
 * the variable out completely.
 */
data class SearchConfigurationsQuery(val companyId: Input<String?> = Input.absent()) : Query<SearchConfigurationsQuery.Data, SearchConfigurationsQuery.Data, Operation.Variables> {
    // companyId is only sent when it was set
    @Transient
    private val variables = object : Operation.Variables() {
        // Writes the variables as typed input fields; companyId is written as a GraphQL String.
        override fun marshaller(): InputFieldMarshaller {
            return object : InputFieldMarshaller {
                override fun marshal(writer: InputFieldWriter) {
                    // Both the writer here and the map in valueMap() check the same flag, so a change to
                    // one must be made in the other or the two copies of the variables will
                    // disagree.
                    if (companyId.defined) {
                        writer.writeString("companyId", companyId.value)
                    }
                }
            }
        }

        // Builds a new map on each call. For example,
        // SearchConfigurationsQuery(Input.optional("c1")) gives {companyId=c1}, while the default
        // constructor gives an empty map.
        override fun valueMap(): Map<String, Any?> {
            val result = mutableMapOf<String, Any?>()
            if (companyId.defined) {
                result["companyId"] = companyId.value
            }
            return result
        }
    }

    // Builds the request body for this operation
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): okio.ByteString {
        // The flags are passed on unchanged; the one-argument overload below passes false and
        // true, so by default the full query text is included in the body.
        return OperationRequestBodyComposer.compose(this, autoPersistQueries,
                withQueryDocument, scalarTypeAdapters);
    }
    // The other request-body and parse forms of the Apollo 2.5 Operation interface, built on the ones above.
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): okio.ByteString = composeRequestBody(false, true, scalarTypeAdapters)
    /**
     * Uses the default scalar adapters, as the two parse overloads without an adapter argument
     * also do.
     */
    override fun composeRequestBody(): okio.ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)
    /**
     * The parser reads the JSON source and builds Data through responseFieldMapper, so this method
     * and every model map must agree on the field layout.
     */
    override fun parse(source: okio.BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): com.apollographql.apollo.api.Response<Data> = com.apollographql.apollo.api.internal.SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
    /**
     * Wraps the bytes in a Buffer so that byte input takes the same BufferedSource path as
     * streamed input.
     */
    override fun parse(byteString: okio.ByteString, scalarTypeAdapters: ScalarTypeAdapters): com.apollographql.apollo.api.Response<Data> = parse(okio.Buffer().write(byteString), scalarTypeAdapters)
    override fun parse(source: okio.BufferedSource): com.apollographql.apollo.api.Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)
    override fun parse(byteString: okio.ByteString): com.apollographql.apollo.api.Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Returns a new mapper on each call; the mapper keeps no state, so a new one is harmless.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return SearchConfigurationsQuery.QueryResponseReader()
    }

    override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    /**
     * Returns the same constant whatever the variables are.
     */
    override fun operationId(): String {
        return OPERATION_ID;
    }

    override fun variables(): Operation.Variables {
        return variables;
    }

    override fun name(): OperationName {
        return OPERATION_NAME;
    }

    /**
     * Data is used as both the parsed type and the wrapped type, so nothing needs converting.
     */
    override fun wrapData(data: Data?): Data? {
        return data;
    }

    companion object {
        @JvmField
        val OPERATION_ID = "9dd7cb6d069a4debb14ed5d39a6ac36bec2e14a6e616720c3e2d0be46a0baba9"

        /**
         * Minified once, when the companion is initialised. The escaped dollar signs stop Kotlin
         * string templates and keep $companyId as a GraphQL variable. Adding a field here is not
         * enough on its own: without a matching ResponseField and constructor parameter it is
         * never read.
         */
        private val QUERY_DOCUMENT = QueryDocumentMinifier.minify("query SearchConfigurations(\$companyId: String) {\n" +
                "  searchConfigurations(companyId: \$companyId) {\n" +
                "    __typename\n" +
                "    appId\n" +
                "    indexes {\n" +
                "      __typename\n" +
                "      sortByDate\n" +
                "      querySuggestion\n" +
                "      generalSearch\n" +
                "    }\n" +
                "    keys {\n" +
                "      __typename\n" +
                "      searchBar {\n" +
                "        __typename\n" +
                "        value\n" +
                "      }\n" +
                "    }\n" +
                "    productList {\n" +
                "      __typename\n" +
                "      items\n" +
                "    }\n" +
                "  }\n" +
                "}")

        /**
         * This name must match the operation name written after "query" in QUERY_DOCUMENT.
         */
        private val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String {
                return "SearchConfigurations";
            }
        }
    }

    data class Data(val searchConfigurations: SearchConfigurations) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    // searchConfigurations is the only root field, so index 0 is the only one
                    // used.
                    writer.writeObject(RESPONSE_FIELDS[0], searchConfigurations.marshaller())
                }
            }
        }

        companion object {
            fun map(reader: ResponseReader): Data {
                // The field is declared non-nullable (false in its ResponseField), and the !!
                // throws a NullPointerException if the reader returns null for it.
                return Data(reader.readObject<SearchConfigurations>(RESPONSE_FIELDS[0]) { reader2 -> SearchConfigurations.map(reader2) }!!)
            }

            /**
             * The argument map tells the reader that companyId is a variable reference and not a
             * literal, so its value comes from the operation's variables when the field is
             * resolved.
             */
            private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forObject("searchConfigurations", "searchConfigurations", mapOf<String, Any>("companyId" to mapOf<String, Any>("kind" to "Variable", "variableName" to "companyId")), false, null)
            );
        }
    }

    data class SearchBar(val __typename: String, val value: String) {
        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(RESPONSE_FIELDS[0], __typename)
                    writer.writeString(RESPONSE_FIELDS[1], value)
                }
            }
        }

        companion object {
            /**
             * Reads by index, so the order in RESPONSE_FIELDS must match both the constructor
             * parameters and the order used by marshaller.
             */
            fun map(reader: ResponseReader): SearchBar {
                return SearchBar(
                        reader.readString(RESPONSE_FIELDS[0])!!,
                        reader.readString(RESPONSE_FIELDS[1])!!
                );
            }

            private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("value", "value", null, false, null)
            )
        }

    }

    data class ProductList(val __typename: String, val items: List<String>) {
        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(RESPONSE_FIELDS[0], __typename)
                    // The lambda gets the list to write; the null check does nothing for items,
                    // which is non-nullable, but it satisfies the lambda's nullable parameter
                    // type.
                    writer.writeList(RESPONSE_FIELDS[1], items) { types: List<String>?, listItemWriter: ResponseWriter.ListItemWriter ->
                        if (types != null) {
                            for (type in types) {
                                listItemWriter.writeString(type)
                            }
                        }
                    }
                }
            }
        }

        companion object {
            /**
             * The !! after readList rejects a missing list, and the map { it!! } then rejects any
             * null element. For example, ["a", null] throws instead of producing a list with a
             * null in it.
             */
            fun map(reader: ResponseReader): ProductList {
                return ProductList(
                        reader.readString(RESPONSE_FIELDS[0])!!,
                        reader.readList(RESPONSE_FIELDS[1]) { obj: ResponseReader.ListItemReader -> obj.readString() }!!.map { it!! }
                )
            }

            private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forList("items", "items", null, false, null)
            )
        }
    }

    /**
     * searchBar is the only nullable nested object here; its ResponseField is marked optional
     * (true), so a null value passes through both map and marshaller.
     */
    data class Keys(val __typename: String, val searchBar: SearchBar?) {
        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(RESPONSE_FIELDS[0], __typename)
                    // If searchBar is null, the safe call passes a null marshaller, and the field
                    // is written as null instead of an object.
                    writer.writeObject(RESPONSE_FIELDS[1], searchBar?.marshaller())
                }
            }
        }

        companion object {
            fun map(reader: ResponseReader): Keys {
                return Keys(
                        reader.readString(RESPONSE_FIELDS[0])!!,
                        reader.readObject(RESPONSE_FIELDS[1]) { reader -> SearchBar.map(reader) }
                )
            }

            private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forObject("searchBar", "searchBar", null, true, null)
            )
        }
    }

    /**
     * All four index values are required strings, and map rejects a null in any of them.
     */
    data class Indexes(val __typename: String, val sortByDate: String, val querySuggestion: String, val generalSearch: String) {
        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(RESPONSE_FIELDS[0], __typename)
                    writer.writeString(RESPONSE_FIELDS[1], sortByDate)
                    writer.writeString(RESPONSE_FIELDS[2], querySuggestion)
                    writer.writeString(RESPONSE_FIELDS[3], generalSearch)
                }
            }
        }

        companion object {
            fun map(reader: ResponseReader): Indexes {
                return Indexes(
                        reader.readString(RESPONSE_FIELDS[0])!!,
                        reader.readString(RESPONSE_FIELDS[1])!!,
                        reader.readString(RESPONSE_FIELDS[2])!!,
                        reader.readString(RESPONSE_FIELDS[3])!!
                );
            }

            private val RESPONSE_FIELDS = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("sortByDate", "sortByDate", null, false, null),
                    ResponseField.forString("querySuggestion", "querySuggestion", null, false, null),
                    ResponseField.forString("generalSearch", "generalSearch", null, false, null)
            )
        }
    }

    data class SearchConfigurations(val __typename: String, val appId: String, val indexes: Indexes, val keys: Keys, val productList: ProductList) {
        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(RESPONSE_FIELDS[0], __typename)
                    writer.writeString(RESPONSE_FIELDS[1], appId)
                    writer.writeObject(RESPONSE_FIELDS[2], indexes.marshaller())
                    writer.writeObject(RESPONSE_FIELDS[3], keys.marshaller())
                    writer.writeObject(RESPONSE_FIELDS[4], productList.marshaller())
                }
            }
        }

        companion object {
            fun map(reader: ResponseReader): SearchConfigurations {
                // Each field is read into a local in RESPONSE_FIELDS order before the constructor
                // call; the three nested objects are required, so a null in any of them throws at
                // its !!.
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val appId = reader.readString(RESPONSE_FIELDS[1])!!
                val indexes = reader.readObject<Indexes>(RESPONSE_FIELDS[2]) { reader -> Indexes.map(reader) }!!
                val keys = reader.readObject<Keys>(RESPONSE_FIELDS[3]) { reader -> Keys.map(reader) }!!
                val productList = reader.readObject<ProductList>(RESPONSE_FIELDS[4]) { reader -> ProductList.map(reader) }!!
                return SearchConfigurations(
                        __typename,
                        appId,
                        indexes,
                        keys,
                        productList
                )
            }

            private val RESPONSE_FIELDS = arrayOf<ResponseField>(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("appId", "appId", null, false, null),
                    ResponseField.forObject("indexes", "indexes", null, false, null),
                    ResponseField.forObject("keys", "keys", null, false, null),
                    ResponseField.forObject("productList", "productList", null, false, null)
            )
        }
    }

    // Reads the response into Data
    class QueryResponseReader : ResponseFieldMapper<Data> {
        /**
         * This is the entry point the response parser calls; it only forwards to Data.map, which
         * does the reading.
         */
        override fun map(reader: ResponseReader): Data {
            return Data.map(reader)
        }
    }
}
