/*
 * Defines one GraphQL query for the Apollo client: it sends two optional inputs, searchRequest and
 * pagination, and turns the JSON response into a tree of Kotlin data classes. The query class
 * supplies a fixed operation id, the minified query text, the operation name and a variables
 * object built from the two inputs, and it hands request building and parsing to Apollo helpers.
 * Parsing starts at responseFieldMapper, which calls Data.fromResponse; each nested class's
 * fromResponse reads its fields in the order of its private FIELDS array and calls the next class
 * down. Each marshaller walks the same FIELDS array in the same order to write an object back out,
 * so a class's FIELDS array, constructor, reader and writer have to be changed together.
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
import okio.ByteString
import g2.Pagination
import g2.ScalarType
import g2.SearchRequest

/**
 * Search product
 */
data class SearchProductQuery(
  val searchRequest: Input<SearchRequest> = Input.absent(),
  val pagination: Input<Pagination> = Input.absent()
) : Query<SearchProductQuery.Data, SearchProductQuery.Data, Operation.Variables> {
  /**
   * Returns the constant from the companion. OperationRequestBodyComposer can put it in the
   * request body when persisted queries are asked for, so it has to stay paired with
   * QUERY_DOCUMENT.
   */
  override fun operationId(): String = OPERATION_ID

  /**
   * Returns text that was minified once, when the companion was set up, not on every call.
   */
  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Returns the companion's shared name object. Its name matches the name after "query" in
   * QUERY_DOCUMENT.
   */
  override fun name(): OperationName = OPERATION_NAME

  /**
   * Passes this whole operation to Apollo's composer, so the body comes from operationId,
   * queryDocument, name and variables(). The two flags choose whether the id and the full text go
   * into the body.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
  // The other request-body and parse forms of the Apollo 2.5 Operation interface, built on the ones above.
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): okio.ByteString = composeRequestBody(false, true, scalarTypeAdapters)
  /**
   * Calls the adapter form with the default adapters, and that form passes false and true. So
   * composeRequestBody() becomes (false, true, DEFAULT), and the full query text is included with
   * no persisted-query id.
   */
  override fun composeRequestBody(): okio.ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)
  /**
   * The main parse form. SimpleOperationResponseParser reads the JSON stream and builds Data
   * through responseFieldMapper, so every other parse overload ends up here.
   */
  override fun parse(source: okio.BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): com.apollographql.apollo.api.Response<Data> = com.apollographql.apollo.api.internal.SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
  /**
   * Writes the bytes into a new okio Buffer so that the stream-based overload can read them.
   */
  override fun parse(byteString: okio.ByteString, scalarTypeAdapters: ScalarTypeAdapters): com.apollographql.apollo.api.Response<Data> = parse(okio.Buffer().write(byteString), scalarTypeAdapters)
  /**
   * Uses the default scalar adapters. How uuid is read then depends on what those adapters do for
   * ScalarType.UUID.
   */
  override fun parse(source: okio.BufferedSource): com.apollographql.apollo.api.Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)
  /**
   * Same as the overload above, but for a ByteString, which is first wrapped in a Buffer.
   */
  override fun parse(byteString: okio.ByteString): com.apollographql.apollo.api.Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Returns the single object made when this query was built. Its valueMap and marshaller read
   * searchRequest and pagination again on each call.
   */
  override fun variables(): Operation.Variables = variableValues

  /**
   * Builds a new mapper that holds no state on each call. It only forwards the reader to
   * Data.fromResponse, which is the entry point for the whole response tree.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> {
    return object : ResponseFieldMapper<Data> {
      override fun map(responseReader: ResponseReader): Data = Data.Companion.fromResponse(responseReader)
    }
  }

  /**
   * Data is both the parsed type and the type handed to callers, so no wrapping happens, and a
   * null result is returned as null.
   */
  override fun wrapData(`data`: Data?): Data? = data

  /**
   * The root of the response, with exactly one required search object.
   */
  data class Data(
    val search: Search
  ) : Operation.Data {
    /**
     * Writes search as a single object field and lets Search's own marshaller write what is inside
     * it.
     */
    override fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeObject(FIELDS[0], search.marshaller())
      }
    }

    companion object {
      /**
       * The argument map links the field's searchRequest and pagination arguments to query
       * variables of the same names through "Variable" entries. The false flag marks the field as
       * required.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("search", "search", mapOf(
          "searchRequest" to mapOf(
            "kind" to "Variable",
            "variableName" to "searchRequest"),
          "pagination" to mapOf(
            "kind" to "Variable",
            "variableName" to "pagination")), false, null)
      )

      /**
       * If readObject gives back null, the !! throws NullPointerException. A response whose search
       * is null or missing therefore fails the whole parse instead of producing a Data.
       */
      fun fromResponse(reader: ResponseReader): Data {
        return Data(
          search = reader.readObject(FIELDS[0]) { Search.Companion.fromResponse(it) }!!
        )
      }
    }
  }

  /**
   * One page of search hits, with count, page and pageSize beside the results. All five properties
   * are non-null.
   */
  data class Search(
    val __typename: String,
    val count: Int,
    val page: Int,
    val pageSize: Int,
    val results: List<Result>
  ) {
    /**
     * Writes the four scalars first and then results as a list. Each item in the list writes
     * itself through Result's own marshaller.
     */
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(FIELDS[0], __typename)
        writer.writeInt(FIELDS[1], count)
        writer.writeInt(FIELDS[2], page)
        writer.writeInt(FIELDS[3], pageSize)
        writer.writeList(FIELDS[4], results) { list, listItemWriter ->
          list?.forEach {
            listItemWriter.writeObject(it.marshaller())
          }
        }
      }
    }

    companion object {
      /**
       * The position in this array is the only link between a field and the FIELDS[n] reads and
       * writes. Reordering entries without changing those indexes would pair values with the wrong
       * fields.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("count", "count", null, false, null),
        ResponseField.forInt("page", "page", null, false, null),
        ResponseField.forInt("pageSize", "pageSize", null, false, null),
        ResponseField.forList("results", "results", null, false, null)
      )

      /**
       * Every scalar is forced with !!. For results, both the list and each item must be present:
       * map { it!! } turns List<Result?> into List<Result> and throws at the first null, so a
       * results array of [hit, null] fails on its second item.
       */
      fun fromResponse(reader: ResponseReader): Search {
        return Search(
          __typename = reader.readString(FIELDS[0])!!,
          count = reader.readInt(FIELDS[1])!!,
          page = reader.readInt(FIELDS[2])!!,
          pageSize = reader.readInt(FIELDS[3])!!,
          results = reader.readList(FIELDS[4]) { listItemReader ->
            listItemReader.readObject { Result.Companion.fromResponse(it) }
          }!!.map { it!! }
        )
      }
    }
  }

  /**
   * One search hit: its badge strings plus the content object it points to.
   */
  data class Result(
    val __typename: String,
    val badges: List<String>,
    val content: Content
  ) {
    /**
     * Writes badges as a plain string list, then content through Content's own marshaller.
     */
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(FIELDS[0], __typename)
        writer.writeList(FIELDS[1], badges) { list, listItemWriter ->
          list?.forEach {
            listItemWriter.writeString(it)
          }
        }
        writer.writeObject(FIELDS[2], content.marshaller())
      }
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("badges", "badges", null, false, null),
        ResponseField.forObject("content", "content", null, false, null)
      )

      /**
       * Applies the same rule as Search.results to badges: a null list or a null badge string
       * throws instead of being kept.
       */
      fun fromResponse(reader: ResponseReader): Result {
        return Result(
          __typename = reader.readString(FIELDS[0])!!,
          badges = reader.readList(FIELDS[1]) { it.readString() }!!.map { it!! },
          content = reader.readObject(FIELDS[2]) { Content.Companion.fromResponse(it) }!!
        )
      }
    }
  }

  /**
   * Mixes required fields with optional ones. Each optional field is a nullable property here and
   * is marked true as optional in FIELDS.
   */
  data class Content(
    val __typename: String,
    val compoundId: CompoundId,
    val description: String?,
    val descriptiveType: String,
    val descriptiveTypeLabel: String?,
    val difficulty: List<String?>?,
    val duration: Int?,
    val knowledgeInfo: KnowledgeInfo,
    val instructor: Instructor?,
    val slug: String,
    val shortDescription: String?,
    val title: String,
    val steps: List<Step?>?,
    val url: String,
    val uuid: Any,
    val ownerId: String?
  ) {
    /**
     * Nullable values go to the writer as they are. instructor?.marshaller() gives null when there
     * is no instructor, so no nested object is written for it.
     */
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(FIELDS[0], __typename)
        writer.writeObject(FIELDS[1], compoundId.marshaller())
        writer.writeString(FIELDS[2], description)
        writer.writeString(FIELDS[3], descriptiveType)
        writer.writeString(FIELDS[4], descriptiveTypeLabel)
        // Items in difficulty may be null, and they are written as they are, one list slot for
        // each item.
        writer.writeList(FIELDS[5], difficulty) { list, listItemWriter ->
          list?.forEach {
            listItemWriter.writeString(it)
          }
        }
        writer.writeInt(FIELDS[6], duration)
        writer.writeObject(FIELDS[7], knowledgeInfo.marshaller())
        writer.writeObject(FIELDS[8], instructor?.marshaller())
        writer.writeString(FIELDS[9], slug)
        writer.writeString(FIELDS[10], shortDescription)
        writer.writeString(FIELDS[11], title)
        // A null Step gives a null marshaller for its slot, so the item still takes its place in
        // the written list.
        writer.writeList(FIELDS[12], steps) { list, listItemWriter ->
          list?.forEach {
            listItemWriter.writeObject(it?.marshaller())
          }
        }
        writer.writeString(FIELDS[13], url)
        // The cast requires FIELDS[14] to be built with ResponseField.forCustomType and ScalarType.UUID. Any
        // other kind there throws ClassCastException here and in fromResponse.
        writer.writeCustom(FIELDS[14] as ResponseField.CustomTypeField, uuid)
        writer.writeString(FIELDS[15], ownerId)
      }
    }

    companion object {
      /**
       * Each true flag marks an optional field. These are exactly the eight nullable properties:
       * description, descriptiveTypeLabel, difficulty, duration, instructor, shortDescription,
       * steps and ownerId.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("compoundId", "compoundId", null, false, null),
        ResponseField.forString("description", "description", null, true, null),
        ResponseField.forString("descriptiveType", "descriptiveType", null, false, null),
        ResponseField.forString("descriptiveTypeLabel", "descriptiveTypeLabel", null, true, null),
        ResponseField.forList("difficulty", "difficulty", null, true, null),
        ResponseField.forInt("duration", "duration", null, true, null),
        ResponseField.forObject("knowledgeInfo", "knowledgeInfo", null, false, null),
        ResponseField.forObject("instructor", "instructor", null, true, null),
        ResponseField.forString("slug", "slug", null, false, null),
        ResponseField.forString("shortDescription", "shortDescription", null, true, null),
        ResponseField.forString("title", "title", null, false, null),
        ResponseField.forList("steps", "steps", null, true, null),
        ResponseField.forString("url", "url", null, false, null),
        ResponseField.forCustomType("uuid", "uuid", null, false, ScalarType.UUID, null),
        ResponseField.forString("ownerId", "ownerId", null, true, null)
      )

      /**
       * Unlike Search and Result, difficulty and steps have no map { it!! }, so the list and its
       * items can both be null. uuid is read as Any, so its runtime type is whatever the adapter
       * for ScalarType.UUID returns.
       */
      fun fromResponse(reader: ResponseReader): Content {
        return Content(
          __typename = reader.readString(FIELDS[0])!!,
          compoundId = reader.readObject(FIELDS[1]) { CompoundId.Companion.fromResponse(it) }!!,
          description = reader.readString(FIELDS[2]),
          descriptiveType = reader.readString(FIELDS[3])!!,
          descriptiveTypeLabel = reader.readString(FIELDS[4]),
          difficulty = reader.readList(FIELDS[5]) { it.readString() },
          duration = reader.readInt(FIELDS[6]),
          knowledgeInfo = reader.readObject(FIELDS[7]) { KnowledgeInfo.Companion.fromResponse(it) }!!,
          instructor = reader.readObject(FIELDS[8]) { Instructor.Companion.fromResponse(it) },
          slug = reader.readString(FIELDS[9])!!,
          shortDescription = reader.readString(FIELDS[10]),
          title = reader.readString(FIELDS[11])!!,
          steps = reader.readList(FIELDS[12]) { listItemReader ->
            listItemReader.readObject { Step.Companion.fromResponse(it) }
          },
          url = reader.readString(FIELDS[13])!!,
          uuid = reader.readCustomType<Any>(FIELDS[14] as ResponseField.CustomTypeField)!!,
          ownerId = reader.readString(FIELDS[15])
        )
      }
    }
  }

  /**
   * A two-part identity for the content, an entity id plus its entity type, and both are required.
   */
  data class CompoundId(
    val __typename: String,
    val entityId: String,
    val entityType: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(FIELDS[0], __typename)
        writer.writeString(FIELDS[1], entityId)
        writer.writeString(FIELDS[2], entityType)
      }
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("entityId", "entityId", null, false, null),
        ResponseField.forString("entityType", "entityType", null, false, null)
      )

      /**
       * Reads three required strings. A null in any of them throws before the object is built.
       */
      fun fromResponse(reader: ResponseReader): CompoundId {
        return CompoundId(
          __typename = reader.readString(FIELDS[0])!!,
          entityId = reader.readString(FIELDS[1])!!,
          entityType = reader.readString(FIELDS[2])!!
        )
      }
    }
  }

  /**
   * Holds a list of objectives that may itself be null, but whose items may not be.
   */
  data class KnowledgeInfo(
    val __typename: String,
    val objectives: List<Objective>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(FIELDS[0], __typename)
        writer.writeList(FIELDS[1], objectives) { list, listItemWriter ->
          list?.forEach {
            listItemWriter.writeObject(it.marshaller())
          }
        }
      }
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("objectives", "objectives", null, true, null)
      )

      /**
       * ?.map { it!! } keeps a null list as null and forces each item. A null list stays null, an
       * empty list stays empty, and [objective, null] throws on its second item.
       */
      fun fromResponse(reader: ResponseReader): KnowledgeInfo {
        return KnowledgeInfo(
          __typename = reader.readString(FIELDS[0])!!,
          objectives = reader.readList(FIELDS[1]) { listItemReader ->
            listItemReader.readObject { Objective.Companion.fromResponse(it) }
          }?.map { it!! }
        )
      }
    }
  }

  /**
   * One objective with an optional list of titled values.
   */
  data class Objective(
    val __typename: String,
    val values: List<Value>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(FIELDS[0], __typename)
        writer.writeList(FIELDS[1], values) { list, listItemWriter ->
          list?.forEach {
            listItemWriter.writeObject(it.marshaller())
          }
        }
      }
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("values", "values", null, true, null)
      )

      /**
       * Follows the same rule as KnowledgeInfo.objectives: values may be null as a whole, but a
       * null item in it throws.
       */
      fun fromResponse(reader: ResponseReader): Objective {
        return Objective(
          __typename = reader.readString(FIELDS[0])!!,
          values = reader.readList(FIELDS[1]) { listItemReader ->
            listItemReader.readObject { Value.Companion.fromResponse(it) }
          }?.map { it!! }
        )
      }
    }
  }

  /**
   * A leaf object holding one required title.
   */
  data class Value(
    val __typename: String,
    val title: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(FIELDS[0], __typename)
        writer.writeString(FIELDS[1], title)
      }
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("title", "title", null, false, null)
      )

      fun fromResponse(reader: ResponseReader): Value {
        return Value(
          __typename = reader.readString(FIELDS[0])!!,
          title = reader.readString(FIELDS[1])!!
        )
      }
    }
  }

  /**
   * Every property except __typename is nullable, so an instructor may come back with nothing but
   * its type name.
   */
  data class Instructor(
    val __typename: String,
    val image: String?,
    val id: Int?,
    val name: String?,
    val role: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(FIELDS[0], __typename)
        writer.writeString(FIELDS[1], image)
        writer.writeInt(FIELDS[2], id)
        writer.writeString(FIELDS[3], name)
        writer.writeString(FIELDS[4], role)
      }
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("image", "image", null, true, null),
        ResponseField.forInt("id", "id", null, true, null),
        ResponseField.forString("name", "name", null, true, null),
        ResponseField.forString("role", "role", null, true, null)
      )

      /**
       * Only a missing __typename throws here. The whole Instructor is left null when the content
       * has none, because Content.fromResponse does not force that read.
       */
      fun fromResponse(reader: ResponseReader): Instructor {
        return Instructor(
          __typename = reader.readString(FIELDS[0])!!,
          image = reader.readString(FIELDS[1]),
          id = reader.readInt(FIELDS[2]),
          name = reader.readString(FIELDS[3]),
          role = reader.readString(FIELDS[4])
        )
      }
    }
  }

  /**
   * A step entry with a required count and a required type label.
   */
  data class Step(
    val __typename: String,
    val count: Int,
    val descriptiveType: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {
      override fun marshal(writer: ResponseWriter) {
        writer.writeString(FIELDS[0], __typename)
        writer.writeInt(FIELDS[1], count)
        writer.writeString(FIELDS[2], descriptiveType)
      }
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("count", "count", null, false, null),
        ResponseField.forString("descriptiveType", "descriptiveType", null, false, null)
      )

      /**
       * All three reads use !!, so a step with a null count or a null type fails the parse.
       */
      fun fromResponse(reader: ResponseReader): Step {
        return Step(
          __typename = reader.readString(FIELDS[0])!!,
          count = reader.readInt(FIELDS[1])!!,
          descriptiveType = reader.readString(FIELDS[2])!!
        )
      }
    }
  }

  /**
   * Two queries are equal when both of their Input wrappers compare equal. variableValues is left
   * out because it is built from those same two inputs.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SearchProductQuery) return false

    return (searchRequest == other.searchRequest) && (pagination == other.pagination)
  }

  /**
   * Mixes the same two properties that equals compares, with the usual 31 multiplier, so equal
   * queries give equal hash codes.
   */
  override fun hashCode(): Int {
    var result = searchRequest.hashCode()
    result = 31 * result + pagination.hashCode()
    return result
  }

  /**
   * Marks the backing field transient for Java serialization. It is made once for each query
   * instance, at construction.
   */
  @Transient
  private val variableValues: Operation.Variables = object : Operation.Variables() {
    // Builds a new map on every call. A variable is added only when its `defined` flag is true, so an
    // input left at its default can be missing from the map entirely rather than mapped to null.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>()
    .apply {
      // For example, leaving searchRequest at its default of Input.absent() leaves the key out,
      // while Input.fromNullable(null) gives {"searchRequest": null}. Callers that look up keys
      // must handle both cases.
      if (searchRequest.defined) { put("searchRequest", searchRequest.value) }
      if (pagination.defined) { put("pagination", pagination.value) }
    }

    // Uses the same `defined` checks as valueMap, so the written input and the map always contain the
    // same keys. A present input whose value is null is written as null.
    override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
      override fun marshal(writer: InputFieldWriter) {
        // Each input value supplies its own marshaller, so the nested fields of SearchRequest and
        // Pagination are written by those types and not by this query.
        if (searchRequest.defined) writer.writeObject("searchRequest", searchRequest.value?.marshaller())
        if (pagination.defined) writer.writeObject("pagination", pagination.value?.marshaller())
      }
    }
  }

  companion object {
    /**
     * A fixed id string that the composer can send in place of the full text. The server can only
     * match it to this query if it still belongs to the same document.
     */
    private const val OPERATION_ID: String = "d3ada51f6c4c5b7e0c5dcdd8b76d7315995cf1dda50535d8d3f22014b74c5648"

    /**
     * Minified once. The selection set has to match the FIELDS arrays name for name, because the
     * readers look up response keys by those names. The escaped dollar signs stop Kotlin from
     * reading the variables as string templates.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query SearchProduct(\$searchRequest : SearchRequest, \$pagination: Pagination) {\n" +
        "  search(searchRequest :\$searchRequest, pagination: \$pagination) {\n" +
        "    __typename\n" +
        "    count\n" +
        "    page\n" +
        "    pageSize\n" +
        "    results {\n" +
        "      __typename\n" +
        "      badges\n" +
        "      content {\n" +
        "        __typename\n" +
        "        compoundId {\n" +
        "          __typename\n" +
        "          entityId\n" +
        "          entityType\n" +
        "        }\n" +
        "        description\n" +
        "        descriptiveType\n" +
        "        descriptiveTypeLabel\n" +
        "        difficulty\n" +
        "        duration\n" +
        "        knowledgeInfo {\n" +
        "          __typename\n" +
        "          objectives {\n" +
        "            __typename\n" +
        "            values {\n" +
        "              __typename\n" +
        "              title\n" +
        "            }\n" +
        "          }\n" +
        "        }\n" +
        "        instructor {\n" +
        "          __typename\n" +
        "          image\n" +
        "          id\n" +
        "          name\n" +
        "          role\n" +
        "        }\n" +
        "        slug\n" +
        "        shortDescription\n" +
        "        title\n" +
        "        steps {\n" +
        "          __typename\n" +
        "          count\n" +
        "          descriptiveType\n" +
        "        }\n" +
        "        url\n" +
        "        uuid\n" +
        "        ownerId\n" +
        "      }\n" +
        "    }\n" +
        "  }\n" +
        "}"
    )

    /**
     * One shared object that every query instance returns from name(). Its value is the operation
     * name written in the query text.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "SearchProduct"
    }
  }
}
