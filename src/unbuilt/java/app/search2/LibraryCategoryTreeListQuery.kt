package app.search2

import d3.m_2
import d3.n_2
import d3.o_2
import d3.q_2
import d3.s_2
import f3.k_2
import f3.p_2
import g2.ScalarType

/**
 * Fetches the whole library category tree in one request. The shape is fixed at three levels:
 * Node, Child and Grandchild. Nothing below a Grandchild is selected or read.
 */
class LibraryCategoryTreeListQuery : o_2<LibraryCategoryTreeListQuery.Data, LibraryCategoryTreeListQuery.Data, m_2.c_2> {

  override fun a(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: s_2): okio.h_2 {
    return f3.h_2.a(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
  }

  override fun c(): f3.m_2<Data> {
    return ResponseParser()
  }

  override fun d(): String {
    return QUERY_DOCUMENT
  }

  data class Data(
    val libraryCategoryTreeList: List<LibraryCategoryTree?>?
  ) : m_2.b_2 {
    override fun a(): f3.n_2 {
      return object : f3.n_2 {
        override fun a(writer: p_2) {
          writer.g(Data.RESPONSE_FIELDS[0], libraryCategoryTreeList) { value, listItemWriter ->
            value?.forEach { listItemWriter.b(it?.marshaller()) }
          }
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<q_2> = arrayOf(
          q_2.e("libraryCategoryTreeList", "libraryCategoryTreeList", null, true, null)
      )

      /**
       * Null is allowed for the list and for each element, so an empty or partly null top-level
       * list parses without error.
       */
      fun read(reader: f3.o_2): Data {
        return Data(
            libraryCategoryTreeList = reader.g(RESPONSE_FIELDS[0]) { reader ->
              reader.c { reader ->
                LibraryCategoryTree.read(reader)
              }
            }
        )
      }
    }
  }

  data class LibraryCategoryTree(
    val __typename: String,
    val nodes: List<Node>
  ) {
    fun marshaller(): f3.n_2 {
      return object : f3.n_2 {
        override fun a(writer: p_2) {
          writer.b(LibraryCategoryTree.RESPONSE_FIELDS[0], __typename)
          writer.g(LibraryCategoryTree.RESPONSE_FIELDS[1], nodes) { value, listItemWriter ->
            value?.forEach { listItemWriter.b(it.marshaller()) }
          }
        }
      }
    }

    /**
     * Log and debug output labels this type LibraryCategoryTreeList, not LibraryCategoryTree.
     */
    override fun toString(): String {
      return "LibraryCategoryTreeList(__typename=${__typename}, nodes=${nodes})"
    }

    companion object {
      private val RESPONSE_FIELDS: Array<q_2> = arrayOf(
          q_2.g("__typename", "__typename", null, false, null),
          q_2.e("nodes", "nodes", null, false, null)
      )

      /**
       * Unlike the top-level list, nodes and every element in it must be present. A null list or a
       * null element throws NullPointerException and fails the whole response.
       */
      fun read(reader: f3.o_2): LibraryCategoryTree {
        return LibraryCategoryTree(
            __typename = reader.h(RESPONSE_FIELDS[0])!!,
            nodes = reader.g(RESPONSE_FIELDS[1]) { reader ->
              reader.c { reader ->
                Node.read(reader)
              }
            }!!.map { it!! }
        )
      }
    }
  }

  /**
   * legacyId is Any? even though its field is declared ScalarType.LONG, so callers must cast it
   * themselves. treeId comes back as a non-null String.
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
    fun marshaller(): f3.n_2 {
      return object : f3.n_2 {
        override fun a(writer: p_2) {
          writer.b(Node.RESPONSE_FIELDS[0], __typename)
          writer.b(Node.RESPONSE_FIELDS[1], briefTitle)
          writer.g(Node.RESPONSE_FIELDS[2], contents) { value, listItemWriter ->
            value?.forEach { listItemWriter.b(it.marshaller()) }
          }
          writer.b(Node.RESPONSE_FIELDS[3], description)
          // Indexes 4 and 8 hold the q_2.b entries. The cast to q_2.d_2 relies on those slots
          // keeping them and throws ClassCastException if they are swapped for a q_2.g entry.
          writer.d(Node.RESPONSE_FIELDS[4] as q_2.d_2, legacyId)
          writer.b(Node.RESPONSE_FIELDS[5], slug)
          writer.b(Node.RESPONSE_FIELDS[6], title)
          writer.b(Node.RESPONSE_FIELDS[7], type)
          writer.d(Node.RESPONSE_FIELDS[8] as q_2.d_2, treeId)
          writer.g(Node.RESPONSE_FIELDS[9], children) { value, listItemWriter ->
            value?.forEach { listItemWriter.b(it.marshaller()) }
          }
        }
      }
    }

    companion object {
      /**
       * read and the marshaller look these entries up by position, so the array, the indexes in
       * both methods and the query text must keep the same order.
       */
      private val RESPONSE_FIELDS: Array<q_2> = arrayOf(
          q_2.g("__typename", "__typename", null, false, null),
          q_2.g("briefTitle", "briefTitle", null, true, null),
          q_2.e("contents", "contents", null, true, null),
          q_2.g("description", "description", null, true, null),
          q_2.b("legacyId", "legacyId", null, true, ScalarType.LONG, null),
          q_2.g("slug", "slug", null, true, null),
          q_2.g("title", "title", null, false, null),
          q_2.g("type", "type", null, true, null),
          q_2.b("treeId", "treeId", null, false, ScalarType.ID, null),
          q_2.e("children", "children", null, true, null)
      )

      /**
       * __typename, title and treeId are required, and a null for any of them throws
       * NullPointerException. contents and children may be null as a whole, but a null element
       * inside either still throws.
       */
      fun read(reader: f3.o_2): Node {
        return Node(
            __typename = reader.h(RESPONSE_FIELDS[0])!!,
            briefTitle = reader.h(RESPONSE_FIELDS[1]),
            contents = reader.g(RESPONSE_FIELDS[2]) { reader ->
              reader.c { reader ->
                Content.read(reader)
              }
            }?.map { it!! },
            description = reader.h(RESPONSE_FIELDS[3]),
            legacyId = reader.d<Any>(RESPONSE_FIELDS[4] as q_2.d_2),
            slug = reader.h(RESPONSE_FIELDS[5]),
            title = reader.h(RESPONSE_FIELDS[6])!!,
            type = reader.h(RESPONSE_FIELDS[7]),
            treeId = reader.d<String>(RESPONSE_FIELDS[8] as q_2.d_2)!!,
            children = reader.g(RESPONSE_FIELDS[9]) { reader ->
              reader.c { reader ->
                Child.read(reader)
              }
            }?.map { it!! }
        )
      }
    }
  }

  data class Content(
    val __typename: String,
    val id: Any,
    val slug: String?,
    val title: String
  ) {
    fun marshaller(): f3.n_2 {
      return object : f3.n_2 {
        override fun a(writer: p_2) {
          writer.b(Content.RESPONSE_FIELDS[0], __typename)
          writer.d(Content.RESPONSE_FIELDS[1] as q_2.d_2, id)
          writer.b(Content.RESPONSE_FIELDS[2], slug)
          writer.b(Content.RESPONSE_FIELDS[3], title)
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<q_2> = arrayOf(
          q_2.g("__typename", "__typename", null, false, null),
          q_2.b("id", "id", null, false, ScalarType.UUID, null),
          q_2.g("slug", "slug", null, true, null),
          q_2.g("title", "title", null, false, null)
      )

      /**
       * id stays Any even though its field is ScalarType.UUID. A missing __typename, id or title
       * throws NullPointerException.
       */
      fun read(reader: f3.o_2): Content {
        return Content(
            __typename = reader.h(RESPONSE_FIELDS[0])!!,
            id = reader.d<Any>(RESPONSE_FIELDS[1] as q_2.d_2)!!,
            slug = reader.h(RESPONSE_FIELDS[2]),
            title = reader.h(RESPONSE_FIELDS[3])!!
        )
      }
    }
  }

  /**
   * Child selects no id or treeId, only a legacyId that may be null.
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
    fun marshaller(): f3.n_2 {
      return object : f3.n_2 {
        override fun a(writer: p_2) {
          writer.b(Child.RESPONSE_FIELDS[0], __typename)
          writer.d(Child.RESPONSE_FIELDS[1] as q_2.d_2, legacyId)
          writer.b(Child.RESPONSE_FIELDS[2], title)
          writer.b(Child.RESPONSE_FIELDS[3], slug)
          writer.b(Child.RESPONSE_FIELDS[4], type)
          writer.b(Child.RESPONSE_FIELDS[5], briefTitle)
          writer.g(Child.RESPONSE_FIELDS[6], children) { value, listItemWriter ->
            value?.forEach { listItemWriter.b(it.marshaller()) }
          }
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<q_2> = arrayOf(
          q_2.g("__typename", "__typename", null, false, null),
          q_2.b("legacyId", "legacyId", null, true, ScalarType.LONG, null),
          q_2.g("title", "title", null, false, null),
          q_2.g("slug", "slug", null, true, null),
          q_2.g("type", "type", null, true, null),
          q_2.g("briefTitle", "briefTitle", null, true, null),
          q_2.e("children", "children", null, true, null)
      )

      /**
       * Only __typename and title are required here. A null children list is kept as null, but a
       * null element inside it throws.
       */
      fun read(reader: f3.o_2): Child {
        return Child(
            __typename = reader.h(RESPONSE_FIELDS[0])!!,
            legacyId = reader.d<Any>(RESPONSE_FIELDS[1] as q_2.d_2),
            title = reader.h(RESPONSE_FIELDS[2])!!,
            slug = reader.h(RESPONSE_FIELDS[3]),
            type = reader.h(RESPONSE_FIELDS[4]),
            briefTitle = reader.h(RESPONSE_FIELDS[5]),
            children = reader.g(RESPONSE_FIELDS[6]) { reader ->
              reader.c { reader ->
                Grandchild.read(reader)
              }
            }?.map { it!! }
        )
      }
    }
  }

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
    fun marshaller(): f3.n_2 {
      return object : f3.n_2 {
        override fun a(writer: p_2) {
          writer.b(Grandchild.RESPONSE_FIELDS[0], __typename)
          writer.b(Grandchild.RESPONSE_FIELDS[1], briefTitle)
          writer.d(Grandchild.RESPONSE_FIELDS[2] as q_2.d_2, id)
          writer.b(Grandchild.RESPONSE_FIELDS[3], description)
          writer.d(Grandchild.RESPONSE_FIELDS[4] as q_2.d_2, legacyId)
          writer.b(Grandchild.RESPONSE_FIELDS[5], title)
          writer.b(Grandchild.RESPONSE_FIELDS[6], slug)
          writer.b(Grandchild.RESPONSE_FIELDS[7], type)
        }
      }
    }

    /**
     * Log output labels this type Child1, not Grandchild.
     */
    override fun toString(): String {
      return "Child1(__typename=${__typename}, briefTitle=${briefTitle}, id=${id}, description=${description}" +
          ", legacyId=${legacyId}, title=${title}, slug=${slug}, type=${type})"
    }

    companion object {
      private val RESPONSE_FIELDS: Array<q_2> = arrayOf(
          q_2.g("__typename", "__typename", null, false, null),
          q_2.g("briefTitle", "briefTitle", null, true, null),
          q_2.b("id", "id", null, false, ScalarType.ID, null),
          q_2.g("description", "description", null, true, null),
          q_2.b("legacyId", "legacyId", null, true, ScalarType.LONG, null),
          q_2.g("title", "title", null, false, null),
          q_2.g("slug", "slug", null, true, null),
          q_2.g("type", "type", null, true, null)
      )

      /**
       * id is a required String here (ScalarType.ID), unlike Content.id, which stays Any.
       */
      fun read(reader: f3.o_2): Grandchild {
        return Grandchild(
            __typename = reader.h(RESPONSE_FIELDS[0])!!,
            briefTitle = reader.h(RESPONSE_FIELDS[1]),
            id = reader.d<String>(RESPONSE_FIELDS[2] as q_2.d_2)!!,
            description = reader.h(RESPONSE_FIELDS[3]),
            legacyId = reader.d<Any>(RESPONSE_FIELDS[4] as q_2.d_2),
            title = reader.h(RESPONSE_FIELDS[5])!!,
            slug = reader.h(RESPONSE_FIELDS[6]),
            type = reader.h(RESPONSE_FIELDS[7])
        )
      }
    }
  }

  companion object {
    /**
     * Each selection set here lists the same fields, in the same order, as the RESPONSE_FIELDS
     * array of the matching class. A field added to this text is not read unless it is also added
     * to that array, the constructor, read and the marshaller.
     */
    private val QUERY_DOCUMENT: String = k_2.a("query LibraryCategoryTreeList {\n" +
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

    private const val OPERATION_ID: String = "1fc45cbc7646b26c0bee86489fba740a26b328e7c337b243badcee3cfedf9049"

    private val OPERATION_NAME: n_2 = object : n_2 {
      override fun name(): String {
        return "LibraryCategoryTreeList"
      }
    }
  }

  override fun e(): String {
    return OPERATION_ID
  }

  override fun f(): m_2.c_2 {
    return m_2.b_4
  }

  override fun name(): n_2 {
    return OPERATION_NAME
  }

  /**
   * Returns data unchanged, because the wrapped type and Data are the same class here.
   */
  override fun b(data: Data?): Data? {
    return data
  }

  class ResponseParser : f3.m_2<Data> {
    override fun a(responseReader: f3.o_2): Data = Data.read(responseReader)
  }
}
