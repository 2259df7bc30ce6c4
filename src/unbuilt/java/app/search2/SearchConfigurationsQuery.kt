package app.search2

import d3.j_2
import d3.m_2
import d3.n_2
import d3.o_2
import d3.q_2
import d3.s_2
import f3.k_2
import f3.p_2

data class SearchConfigurationsQuery(val companyId: j_2<String?> = j_2.c.a()) : o_2<SearchConfigurationsQuery.Data, SearchConfigurationsQuery.Data, m_2.c_2> {
    // companyId is only sent when it was set
    @Transient
    private val variables = object : m_2.c_2() {
        override fun b(): f3.f_2 {
            return object : f3.f_2 {
                override fun a(writer: f3.g_2) {
                    // Both the writer here and the map in c() check the same flag, so a change to
                    // one must be made in the other or the two copies of the variables will
                    // disagree.
                    if (companyId.b) {
                        writer.e("companyId", companyId.a)
                    }
                }
            }
        }

        override fun c(): Map<String, Any?> {
            val result = mutableMapOf<String, Any?>()
            // When the flag is false the key is left out entirely rather than put in as null, so
            // the map has no entries at all.
            if (companyId.b) {
                result["companyId"] = companyId.a
            }
            return result
        }
    }

    // Builds the request body for this operation
    override fun a(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: s_2): okio.h_2 {
        return f3.h_2.a(this, autoPersistQueries,
                withQueryDocument, scalarTypeAdapters);
    }

    override fun c(): f3.m_2<Data> {
        return SearchConfigurationsQuery.QueryResponseReader()
    }

    override fun d(): String {
        return QUERY_DOCUMENT
    }

    override fun e(): String {
        return OPERATION_ID;
    }

    /**
     * The same variables object is returned on every call; it reads companyId at the time it is
     * used.
     */
    override fun f(): m_2.c_2 {
        return variables;
    }

    override fun name(): n_2 {
        return OPERATION_NAME;
    }

    /**
     * Both type parameters are Data, so the parsed result is passed through unchanged.
     */
    override fun b(data: Data?): Data? {
        return data;
    }

    companion object {
        @JvmField
        val OPERATION_ID = "9dd7cb6d069a4debb14ed5d39a6ac36bec2e14a6e616720c3e2d0be46a0baba9"

        /**
         * The selection asks for __typename at every level, which is why each class keeps it as a
         * required field.
         */
        private val QUERY_DOCUMENT = k_2.a("query SearchConfigurations(\$companyId: String) {\n" +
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

        private val OPERATION_NAME: n_2 = object : n_2 {
            override fun name(): String {
                return "SearchConfigurations";
            }
        }
    }

    data class Data(val searchConfigurations: SearchConfigurations) : m_2.b_2 {
        override fun a(): f3.n_2 {
            return object : f3.n_2 {
                override fun a(writer: p_2) {
                    writer.e(RESPONSE_FIELDS[0], searchConfigurations.marshaller())
                }
            }
        }

        companion object {
            fun map(reader: f3.o_2): Data {
                // The field is declared non-optional, so a null searchConfigurations fails here
                // with a NullPointerException instead of producing a Data.
                return Data(reader.b<SearchConfigurations>(RESPONSE_FIELDS[0]) { reader2 -> SearchConfigurations.map(reader2) }!!)
            }

            private val RESPONSE_FIELDS = arrayOf(
                    q_2.g.f("searchConfigurations", "searchConfigurations", mapOf<String, Any>("companyId" to mapOf<String, Any>("kind" to "Variable", "variableName" to "companyId")), false, null)
            );
        }
    }

    data class SearchBar(val __typename: String, val value: String) {
        fun marshaller(): f3.n_2 {
            return object : f3.n_2 {
                override fun a(writer: p_2) {
                    writer.b(RESPONSE_FIELDS[0], __typename)
                    writer.b(RESPONSE_FIELDS[1], value)
                }
            }
        }

        companion object {
            fun map(reader: f3.o_2): SearchBar {
                return SearchBar(
                        reader.h(RESPONSE_FIELDS[0])!!,
                        reader.h(RESPONSE_FIELDS[1])!!
                );
            }

            private val RESPONSE_FIELDS = arrayOf(
                    q_2.g.g("__typename", "__typename", null, false, null),
                    q_2.g.g("value", "value", null, false, null)
            )
        }

    }

    data class ProductList(val __typename: String, val items: List<String>) {
        fun marshaller(): f3.n_2 {
            return object : f3.n_2 {
                override fun a(writer: p_2) {
                    writer.b(RESPONSE_FIELDS[0], __typename)
                    writer.g(RESPONSE_FIELDS[1], items) { types: List<String>?, listItemWriter: p_2.b_2 ->
                        if (types != null) {
                            for (type in types) {
                                listItemWriter.a(type)
                            }
                        }
                    }
                }
            }
        }

        companion object {
            fun map(reader: f3.o_2): ProductList {
                return ProductList(
                        reader.h(RESPONSE_FIELDS[0])!!,
                        reader.g(RESPONSE_FIELDS[1]) { obj: f3.o_2.b_2 -> obj.a() }!!.map { it!! }
                )
            }

            private val RESPONSE_FIELDS = arrayOf(
                    q_2.g.g("__typename", "__typename", null, false, null),
                    q_2.g.e("items", "items", null, false, null)
            )
        }
    }

    data class Keys(val __typename: String, val searchBar: SearchBar?) {
        fun marshaller(): f3.n_2 {
            return object : f3.n_2 {
                override fun a(writer: p_2) {
                    writer.b(RESPONSE_FIELDS[0], __typename)
                    // searchBar is the only optional object in the response, matching the true
                    // flag in its field entry, so a missing one is written as null.
                    writer.e(RESPONSE_FIELDS[1], searchBar?.marshaller())
                }
            }
        }

        companion object {
            fun map(reader: f3.o_2): Keys {
                return Keys(
                        reader.h(RESPONSE_FIELDS[0])!!,
                        reader.b(RESPONSE_FIELDS[1]) { reader -> SearchBar.map(reader) }
                )
            }

            /**
             * Each entry's index is used directly by map and marshaller, so reordering this array
             * means updating both.
             */
            private val RESPONSE_FIELDS = arrayOf(
                    q_2.g.g("__typename", "__typename", null, false, null),
                    q_2.g.f("searchBar", "searchBar", null, true, null)
            )
        }
    }

    data class Indexes(val __typename: String, val sortByDate: String, val querySuggestion: String, val generalSearch: String) {
        fun marshaller(): f3.n_2 {
            return object : f3.n_2 {
                override fun a(writer: p_2) {
                    writer.b(RESPONSE_FIELDS[0], __typename)
                    writer.b(RESPONSE_FIELDS[1], sortByDate)
                    writer.b(RESPONSE_FIELDS[2], querySuggestion)
                    writer.b(RESPONSE_FIELDS[3], generalSearch)
                }
            }
        }

        companion object {
            fun map(reader: f3.o_2): Indexes {
                return Indexes(
                        reader.h(RESPONSE_FIELDS[0])!!,
                        reader.h(RESPONSE_FIELDS[1])!!,
                        reader.h(RESPONSE_FIELDS[2])!!,
                        reader.h(RESPONSE_FIELDS[3])!!
                );
            }

            private val RESPONSE_FIELDS = arrayOf(
                    q_2.g.g("__typename", "__typename", null, false, null),
                    q_2.g.g("sortByDate", "sortByDate", null, false, null),
                    q_2.g.g("querySuggestion", "querySuggestion", null, false, null),
                    q_2.g.g("generalSearch", "generalSearch", null, false, null)
            )
        }
    }

    data class SearchConfigurations(val __typename: String, val appId: String, val indexes: Indexes, val keys: Keys, val productList: ProductList) {
        fun marshaller(): f3.n_2 {
            return object : f3.n_2 {
                override fun a(writer: p_2) {
                    writer.b(RESPONSE_FIELDS[0], __typename)
                    writer.b(RESPONSE_FIELDS[1], appId)
                    writer.e(RESPONSE_FIELDS[2], indexes.marshaller())
                    writer.e(RESPONSE_FIELDS[3], keys.marshaller())
                    writer.e(RESPONSE_FIELDS[4], productList.marshaller())
                }
            }
        }

        companion object {
            /**
             * Fields are read in the same order as RESPONSE_FIELDS, and every one except
             * keys.searchBar is required, so any missing field fails with a NullPointerException.
             */
            fun map(reader: f3.o_2): SearchConfigurations {
                val __typename = reader.h(RESPONSE_FIELDS[0])!!
                val appId = reader.h(RESPONSE_FIELDS[1])!!
                val indexes = reader.b<Indexes>(RESPONSE_FIELDS[2]) { reader -> Indexes.map(reader) }!!
                val keys = reader.b<Keys>(RESPONSE_FIELDS[3]) { reader -> Keys.map(reader) }!!
                val productList = reader.b<ProductList>(RESPONSE_FIELDS[4]) { reader -> ProductList.map(reader) }!!
                return SearchConfigurations(
                        __typename,
                        appId,
                        indexes,
                        keys,
                        productList
                )
            }

            /**
             * The response names here must match the selection in QUERY_DOCUMENT, or these fields
             * will not be found when reading.
             */
            private val RESPONSE_FIELDS = arrayOf<q_2>(
                    q_2.g.g("__typename", "__typename", null, false, null),
                    q_2.g.g("appId", "appId", null, false, null),
                    q_2.g.f("indexes", "indexes", null, false, null),
                    q_2.g.f("keys", "keys", null, false, null),
                    q_2.g.f("productList", "productList", null, false, null)
            )
        }
    }

    // Reads the response into Data
    class QueryResponseReader : f3.m_2<Data> {
        override fun a(reader: f3.o_2): Data {
            return Data.map(reader)
        }
    }
}
