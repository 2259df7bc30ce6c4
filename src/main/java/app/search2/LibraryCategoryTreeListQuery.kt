/*
 * Declares a GraphQL query with no variables that fetches a category tree three levels deep and
 * maps the JSON reply into nested immutable data classes. Parsing starts when the Apollo runtime
 * calls responseFieldMapper. Its ResponseParser hands the reader to Data.read, which calls
 * LibraryCategoryTree.read, then Node.read, which reads Content and Child entries; Child.read in
 * turn reads Grandchild entries. Each class's marshaller walks the same fields in the same order
 * to write an object back out. Every class keeps a private RESPONSE_FIELDS array whose indexes are
 * hard-coded in both read and marshal, and the field names in that array must match the selections
 * in QUERY_DOCUMENT.
 */
package app.search2

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import g2.ScalarType

/**
 * Data serves as both the response data type and the wrapped result type, so wrapData can return
 * its argument unchanged; Operation.Variables is the plain interface because the query takes no
 * arguments.
 */
class LibraryCategoryTreeListQuery : Query<LibraryCategoryTreeListQuery.Data, LibraryCategoryTreeListQuery.Data, Operation.Variables> {

  /**
   * Delegates to Apollo's OperationRequestBodyComposer, which builds the JSON request body from
   * this operation's name, id, variables and query text. The two flags decide whether a
   * persisted-query extension is added and whether the query text is included.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): okio.ByteString {
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
  }
  // The other request-body and parse forms of the Apollo 2.5 Operation interface, built on the ones above.
  override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): okio.ByteString = composeRequestBody(false, true, scalarTypeAdapters)
  /**
   * The default adapters are enough here, since variables() is empty and the body carries no
   * custom-scalar values.
   */
  override fun composeRequestBody(): okio.ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)
  /**
   * All four parse forms end here. SimpleOperationResponseParser reads the JSON and calls
   * responseFieldMapper to build Data.
   */
  override fun parse(source: okio.BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): com.apollographql.apollo.api.Response<Data> = com.apollographql.apollo.api.internal.SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
  /**
   * Copies the bytes into a fresh okio Buffer so they can be read as a BufferedSource.
   */
  override fun parse(byteString: okio.ByteString, scalarTypeAdapters: ScalarTypeAdapters): com.apollographql.apollo.api.Response<Data> = parse(okio.Buffer().write(byteString), scalarTypeAdapters)
  override fun parse(source: okio.BufferedSource): com.apollographql.apollo.api.Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)
  override fun parse(byteString: okio.ByteString): com.apollographql.apollo.api.Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

  /**
   * Returns a new, stateless ResponseParser on each call, so nothing is cached between parses.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> {
    return ResponseParser()
  }

  /**
   * Returns the minified text, which is computed once in the companion object.
   */
  override fun queryDocument(): String {
    return QUERY_DOCUMENT
  }

  /**
   * Root of the reply. Both the list and its entries may be null, matching the optional flag on
   * its ResponseField. Unlike the nested levels, null entries are kept as null rather than
   * rejected.
   */
  data class Data(
    val libraryCategoryTreeList: List<LibraryCategoryTree?>?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller {
      return object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
          // A null entry reaches writeObject as a null marshaller, so gaps in the list are written
          // back as null items and list positions are preserved.
          writer.writeList(Data.RESPONSE_FIELDS[0], libraryCategoryTreeList) { value, listItemWriter ->
            value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
          }
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forList("libraryCategoryTreeList", "libraryCategoryTreeList", null, true, null)
      )

      /**
       * readList yields null when the field is null. Each non-null item goes through
       * LibraryCategoryTree.read and no !! is applied, so a reply of [tree, null] gives a
       * two-element list whose second entry is null.
       */
      fun read(reader: ResponseReader): Data {
        return Data(
            libraryCategoryTreeList = reader.readList(RESPONSE_FIELDS[0]) { reader ->
              reader.readObject { reader ->
                LibraryCategoryTree.read(reader)
              }
            }
        )
      }
    }
  }

  /**
   * One tree in the root list. Both fields are required, so read fails at once rather than
   * building a tree with missing data.
   */
  data class LibraryCategoryTree(
    val __typename: String,
    val nodes: List<Node>
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
          writer.writeString(LibraryCategoryTree.RESPONSE_FIELDS[0], __typename)
          writer.writeList(LibraryCategoryTree.RESPONSE_FIELDS[1], nodes) { value, listItemWriter ->
            value?.forEach { listItemWriter.writeObject(it.marshaller()) }
          }
        }
      }
    }

    override fun toString(): String {
      return "LibraryCategoryTreeList(__typename=${__typename}, nodes=${nodes})"
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forList("nodes", "nodes", null, false, null)
      )

      /**
       * The !! operators throw NullPointerException if __typename or nodes is null, or if any node
       * entry is null. map { it!! } turns List<Node?> into List<Node> by building a new list.
       */
      fun read(reader: ResponseReader): LibraryCategoryTree {
        return LibraryCategoryTree(
            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            nodes = reader.readList(RESPONSE_FIELDS[1]) { reader ->
              reader.readObject { reader ->
                Node.read(reader)
              }
            }!!.map { it!! }
        )
      }
    }
  }

  /**
   * Top-level entry of a tree. The required fields are __typename, title and treeId. legacyId is
   * held as Any, so its runtime type is whatever the LONG custom scalar's adapter produced.
   */
  data class Node(
    val __typename: String,
    val briefTitle: String?,
    val contents: List<Content>?,
    val description: String?,
    val legacyId: Any?,
    val slug: String?,
    val title: String,
    val type: String?,
    val treeId: String,
    val children: List<Child>?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
          writer.writeString(Node.RESPONSE_FIELDS[0], __typename)
          writer.writeString(Node.RESPONSE_FIELDS[1], briefTitle)
          writer.writeList(Node.RESPONSE_FIELDS[2], contents) { value, listItemWriter ->
            value?.forEach { listItemWriter.writeObject(it.marshaller()) }
          }
          writer.writeString(Node.RESPONSE_FIELDS[3], description)
          // Indexes 4 and 8 hold the ResponseField.forCustomType entries. The cast to ResponseField.CustomTypeField relies on those slots
          // keeping them and throws ClassCastException if they are swapped for a ResponseField.forString entry.
          writer.writeCustom(Node.RESPONSE_FIELDS[4] as ResponseField.CustomTypeField, legacyId)
          writer.writeString(Node.RESPONSE_FIELDS[5], slug)
          writer.writeString(Node.RESPONSE_FIELDS[6], title)
          writer.writeString(Node.RESPONSE_FIELDS[7], type)
          writer.writeCustom(Node.RESPONSE_FIELDS[8] as ResponseField.CustomTypeField, treeId)
          writer.writeList(Node.RESPONSE_FIELDS[9], children) { value, listItemWriter ->
            value?.forEach { listItemWriter.writeObject(it.marshaller()) }
          }
        }
      }
    }

    companion object {
      /**
       * The order matters because read and marshal address entries by index: index 6 must stay the
       * required title, and index 9 the optional children list. The boolean argument marks a field
       * optional, and the entries set to false match the !! reads in read.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("briefTitle", "briefTitle", null, true, null),
          ResponseField.forList("contents", "contents", null, true, null),
          ResponseField.forString("description", "description", null, true, null),
          ResponseField.forCustomType("legacyId", "legacyId", null, true, ScalarType.LONG, null),
          ResponseField.forString("slug", "slug", null, true, null),
          ResponseField.forString("title", "title", null, false, null),
          ResponseField.forString("type", "type", null, true, null),
          ResponseField.forCustomType("treeId", "treeId", null, false, ScalarType.ID, null),
          ResponseField.forList("children", "children", null, true, null)
      )

      /**
       * Reads the fields in RESPONSE_FIELDS order. contents and children may be null, but when
       * present every element must be non-null, so a reply with contents [item, null] throws
       * NullPointerException from map { it!! }.
       */
      fun read(reader: ResponseReader): Node {
        return Node(
            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            briefTitle = reader.readString(RESPONSE_FIELDS[1]),
            contents = reader.readList(RESPONSE_FIELDS[2]) { reader ->
              reader.readObject { reader ->
                Content.read(reader)
              }
            }?.map { it!! },
            description = reader.readString(RESPONSE_FIELDS[3]),
            legacyId = reader.readCustomType<Any>(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField),
            slug = reader.readString(RESPONSE_FIELDS[5]),
            title = reader.readString(RESPONSE_FIELDS[6])!!,
            type = reader.readString(RESPONSE_FIELDS[7]),
            treeId = reader.readCustomType<String>(RESPONSE_FIELDS[8] as ResponseField.CustomTypeField)!!,
            children = reader.readList(RESPONSE_FIELDS[9]) { reader ->
              reader.readObject { reader ->
                Child.read(reader)
              }
            }?.map { it!! }
        )
      }
    }
  }

  /**
   * Content item attached to a Node. id is a required UUID custom scalar kept as Any, so callers
   * must cast it to whatever type the adapter produced.
   */
  data class Content(
    val __typename: String,
    val id: Any,
    val slug: String?,
    val title: String
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
          writer.writeString(Content.RESPONSE_FIELDS[0], __typename)
          // Index 1 is the only custom-type entry in this class's array, and the cast depends on
          // that.
          writer.writeCustom(Content.RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
          writer.writeString(Content.RESPONSE_FIELDS[2], slug)
          writer.writeString(Content.RESPONSE_FIELDS[3], title)
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("id", "id", null, false, ScalarType.UUID, null),
          ResponseField.forString("slug", "slug", null, true, null),
          ResponseField.forString("title", "title", null, false, null)
      )

      /**
       * Throws NullPointerException when __typename, id or title is null; only slug may be
       * missing.
       */
      fun read(reader: ResponseReader): Content {
        return Content(
            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            id = reader.readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
            slug = reader.readString(RESPONSE_FIELDS[2]),
            title = reader.readString(RESPONSE_FIELDS[3])!!
        )
      }
    }
  }

  /**
   * Second level under a Node. Unlike Node it has no treeId or contents. Its own children are
   * Grandchild values, which have no children field, so the parsed tree stops at three levels,
   * just as the query selection does.
   */
  data class Child(
    val __typename: String,
    val legacyId: Any?,
    val title: String,
    val slug: String?,
    val type: String?,
    val briefTitle: String?,
    val children: List<Grandchild>?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
          writer.writeString(Child.RESPONSE_FIELDS[0], __typename)
          // Index 1 must stay the LONG custom-type entry. A null legacyId is passed through and
          // written as null.
          writer.writeCustom(Child.RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, legacyId)
          writer.writeString(Child.RESPONSE_FIELDS[2], title)
          writer.writeString(Child.RESPONSE_FIELDS[3], slug)
          writer.writeString(Child.RESPONSE_FIELDS[4], type)
          writer.writeString(Child.RESPONSE_FIELDS[5], briefTitle)
          writer.writeList(Child.RESPONSE_FIELDS[6], children) { value, listItemWriter ->
            value?.forEach { listItemWriter.writeObject(it.marshaller()) }
          }
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forCustomType("legacyId", "legacyId", null, true, ScalarType.LONG, null),
          ResponseField.forString("title", "title", null, false, null),
          ResponseField.forString("slug", "slug", null, true, null),
          ResponseField.forString("type", "type", null, true, null),
          ResponseField.forString("briefTitle", "briefTitle", null, true, null),
          ResponseField.forList("children", "children", null, true, null)
      )

      /**
       * Only __typename and title are forced non-null. A children list, when present, must contain
       * no null entries, or map { it!! } throws.
       */
      fun read(reader: ResponseReader): Child {
        return Child(
            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            legacyId = reader.readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField),
            title = reader.readString(RESPONSE_FIELDS[2])!!,
            slug = reader.readString(RESPONSE_FIELDS[3]),
            type = reader.readString(RESPONSE_FIELDS[4]),
            briefTitle = reader.readString(RESPONSE_FIELDS[5]),
            children = reader.readList(RESPONSE_FIELDS[6]) { reader ->
              reader.readObject { reader ->
                Grandchild.read(reader)
              }
            }?.map { it!! }
        )
      }
    }
  }

  /**
   * Deepest level of the tree. id is an ID custom scalar read as String, while legacyId stays Any,
   * as it does on Node and Child.
   */
  data class Grandchild(
    val __typename: String,
    val briefTitle: String?,
    val id: String,
    val description: String?,
    val legacyId: Any?,
    val title: String,
    val slug: String?,
    val type: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return object : ResponseFieldMarshaller {
        override fun marshal(writer: ResponseWriter) {
          writer.writeString(Grandchild.RESPONSE_FIELDS[0], __typename)
          writer.writeString(Grandchild.RESPONSE_FIELDS[1], briefTitle)
          // Here the custom-type entries sit at indexes 2 and 4, unlike Node's 4 and 8, so each
          // class's indexes must be checked against its own array.
          writer.writeCustom(Grandchild.RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, id)
          writer.writeString(Grandchild.RESPONSE_FIELDS[3], description)
          writer.writeCustom(Grandchild.RESPONSE_FIELDS[4] as ResponseField.CustomTypeField, legacyId)
          writer.writeString(Grandchild.RESPONSE_FIELDS[5], title)
          writer.writeString(Grandchild.RESPONSE_FIELDS[6], slug)
          writer.writeString(Grandchild.RESPONSE_FIELDS[7], type)
        }
      }
    }

    override fun toString(): String {
      return "Child1(__typename=${__typename}, briefTitle=${briefTitle}, id=${id}, description=${description}" +
          ", legacyId=${legacyId}, title=${title}, slug=${slug}, type=${type})"
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("briefTitle", "briefTitle", null, true, null),
          ResponseField.forCustomType("id", "id", null, false, ScalarType.ID, null),
          ResponseField.forString("description", "description", null, true, null),
          ResponseField.forCustomType("legacyId", "legacyId", null, true, ScalarType.LONG, null),
          ResponseField.forString("title", "title", null, false, null),
          ResponseField.forString("slug", "slug", null, true, null),
          ResponseField.forString("type", "type", null, true, null)
      )

      /**
       * Throws NullPointerException if __typename, id or title is null; the other five fields
       * accept null.
       */
      fun read(reader: ResponseReader): Grandchild {
        return Grandchild(
            __typename = reader.readString(RESPONSE_FIELDS[0])!!,
            briefTitle = reader.readString(RESPONSE_FIELDS[1]),
            id = reader.readCustomType<String>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)!!,
            description = reader.readString(RESPONSE_FIELDS[3]),
            legacyId = reader.readCustomType<Any>(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField),
            title = reader.readString(RESPONSE_FIELDS[5])!!,
            slug = reader.readString(RESPONSE_FIELDS[6]),
            type = reader.readString(RESPONSE_FIELDS[7])
        )
      }
    }
  }

  companion object {
    /**
     * Minified once, when the companion object initializes. Each selection must line up with a
     * RESPONSE_FIELDS entry. Adding a field to Node, for example, means editing this text, Node's
     * constructor, its array, read and marshal together; otherwise the reply will not carry the
     * field that the parser expects.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("query LibraryCategoryTreeList {\n" +
        "  libraryCategoryTreeList {\n" +
        "    __typename\n" +
        "    nodes {\n" +
        "      __typename\n" +
        "      briefTitle\n" +
        "      contents {\n" +
        "        __typename\n" +
        "        id\n" +
        "        slug\n" +
        "        title\n" +
        "      }\n" +
        "      description\n" +
        "      legacyId\n" +
        "      slug\n" +
        "      title\n" +
        "      type\n" +
        "      treeId\n" +
        "      children {\n" +
        "        __typename\n" +
        "        legacyId\n" +
        "        title\n" +
        "        slug\n" +
        "        type\n" +
        "        briefTitle\n" +
        "        children {\n" +
        "          __typename\n" +
        "          briefTitle\n" +
        "          id\n" +
        "          description\n" +
        "          legacyId\n" +
        "          title\n" +
        "          slug\n" +
        "          type\n" +
        "        }\n" +
        "      }\n" +
        "    }\n" +
        "  }\n" +
        "}")

    /**
     * Returned by operationId(). Nothing here derives it from QUERY_DOCUMENT, so editing the query
     * text leaves this value unchanged.
     */
    private const val OPERATION_ID: String = "1fc45cbc7646b26c0bee86489fba740a26b328e7c337b243badcee3cfedf9049"

    /**
     * Created once and shared. The name matches the one on the opening line of the query text.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String {
        return "LibraryCategoryTreeList"
      }
    }
  }

  override fun operationId(): String {
    return OPERATION_ID
  }

  /**
   * The query declares no arguments, so the shared empty variables object is returned.
   */
  override fun variables(): Operation.Variables {
    return Operation.EMPTY_VARIABLES
  }

  override fun name(): OperationName {
    return OPERATION_NAME
  }

  /**
   * Returns its argument unchanged, since the data and result types are both Data.
   */
  override fun wrapData(data: Data?): Data? {
    return data
  }

  /**
   * Stateless adapter that plugs Data.read into the ResponseFieldMapper interface used by the
   * parse methods.
   */
  class ResponseParser : ResponseFieldMapper<Data> {
    override fun map(responseReader: ResponseReader): Data = Data.read(responseReader)
  }
}
