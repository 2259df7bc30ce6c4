/*
 * Describes one GraphQL mutation for the Apollo client that creates a certificate for a learning
 * path, given its integer id. The id goes out through the variables object, which writes it to an
 * InputFieldWriter and to a plain map under the name learningPathId. That name has to match the
 * $learningPathId variable in the query document and the argument reference in Data's field list.
 * Responses come in through responseFieldMapper, which passes the reader to Data.fromResponse, and
 * that reads the nested CreateCertificate object. The marshallers walk the same field arrays in
 * the same order to write a response back out.
 */
package app.search2

import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import okio.ByteString

/**
 * Equality and hashCode come from learningPathId alone, because variables is declared in the body
 * rather than in the constructor.
 */
data class CreateCertificateMutation(
    val learningPathId: Int
) : Mutation<CreateCertificateMutation.Data, CreateCertificateMutation.Data, Operation.Variables> {

    /**
     * Transient keeps this anonymous object, which holds a reference back to the enclosing
     * mutation, out of Java serialization of the field.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {

        override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {

            override fun marshal(writer: InputFieldWriter) {
                writer.writeInt("learningPathId", this@CreateCertificateMutation.learningPathId)
            }
        }

        // The map must carry the same key and value as the marshaller above; both read the outer
        // property at call time.
        override fun valueMap(): Map<String, Any> {
            val result = mutableMapOf<String, Any>()
            result["learningPathId"] = this@CreateCertificateMutation.learningPathId
            return result
        }
    }

    override fun variables(): Operation.Variables = this.variables

    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun name(): OperationName = OPERATION_NAME

    override fun responseFieldMapper(): ResponseFieldMapper<Data> = object : ResponseFieldMapper<Data> {

        override fun map(responseReader: ResponseReader): Data = Data.fromResponse(responseReader)
    }

    /**
     * Data is both the response type and the wrapped type, so it is returned unchanged.
     */
    override fun wrapData(data: Data?): Data? = data

    /**
     * Only this overload builds the body; the shorter forms below reach it with fixed flag values.
     */
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
                             scalarTypeAdapters: ScalarTypeAdapters):ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument,
            scalarTypeAdapters)
    // The other request-body and parse forms of the Apollo 2.5 Operation interface, built on the ones above.
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): okio.ByteString = composeRequestBody(false, true, scalarTypeAdapters)
    /**
     * Trace: this becomes composeRequestBody(false, true, DEFAULT), so autoPersistQueries is false
     * and withQueryDocument is true.
     */
    override fun composeRequestBody(): okio.ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)
    override fun parse(source: okio.BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): com.apollographql.apollo.api.Response<Data> = com.apollographql.apollo.api.internal.SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
    /**
     * The ByteString is written into a fresh Buffer so that the BufferedSource overload does all
     * the parsing.
     */
    override fun parse(byteString: okio.ByteString, scalarTypeAdapters: ScalarTypeAdapters): com.apollographql.apollo.api.Response<Data> = parse(okio.Buffer().write(byteString), scalarTypeAdapters)
    override fun parse(source: okio.BufferedSource): com.apollographql.apollo.api.Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)
    override fun parse(byteString: okio.ByteString): com.apollographql.apollo.api.Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    data class Data(
        val createCertificate: CreateCertificate?
    ) : Operation.Data {

      override fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {

            override fun marshal(writer: ResponseWriter) {
                // A null createCertificate gives a null marshaller here, matching the nullable
                // declaration in FIELDS.
                writer.writeObject(FIELDS[0], this@Data.createCertificate?.marshaller())
            }
        }

        companion object {
            /**
             * The argument map points learningPathId at the operation variable of that name rather
             * than a literal value, and true marks the field as optional.
             */
            private val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forObject("createCertificate", "createCertificate", mapOf("learningPathId" to mapOf("kind" to
                        "Variable", "variableName" to "learningPathId")), true, null)
            )

            /**
             * Reading the object goes through a lambda that builds CreateCertificate from the
             * nested reader.
             */
            fun fromResponse(reader: ResponseReader): Data {
                return Data(
                    createCertificate = reader.readObject(Data.FIELDS[0]) { reader -> CreateCertificate.fromResponse(reader) }
                )
            }
        }
    }

    data class CreateCertificate(
        val __typename: String,
        val learningPath: Int,
        val certificateUrl: String
    ) {

        fun marshaller(): ResponseFieldMarshaller = object : ResponseFieldMarshaller {

            override fun marshal(writer: ResponseWriter) {
                writer.writeString(FIELDS[0], this@CreateCertificate.__typename)
                writer.writeInt(FIELDS[1], this@CreateCertificate.learningPath)
                writer.writeString(FIELDS[2], this@CreateCertificate.certificateUrl)
            }
        }

        companion object {
            /**
             * Index order is relied on by marshaller and fromResponse: 0 is typename, 1 is
             * learningPath, 2 is certificateUrl, and all three are declared non-optional.
             */
            private val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forInt("learningPath", "learningPath", null, false, null),
                ResponseField.forString("certificateUrl", "certificateUrl", null, false, null)
            )

            /**
             * Each read is forced with !!, so a response missing any of the three values throws
             * NullPointerException instead of giving a partial object.
             */
            fun fromResponse(reader: ResponseReader): CreateCertificate {
                val common = reader.readString(FIELDS[0])!!
                val learningPath = reader.readInt(FIELDS[1])!!
                val certificateUrl = reader.readString(FIELDS[2])!!
                return CreateCertificate(
                    __typename = common,
                    learningPath = learningPath,
                    certificateUrl = certificateUrl
                )
            }
        }
    }

    companion object {
        private val OPERATION_ID: String = "068eec67f08112dfeaa44b62cc955b497db5e6d22639c74f2d506d2f74e51e92"

        /**
         * The escaped dollar signs keep a literal $learningPathId in the text, and minify runs
         * once when the companion is initialised, not on each request.
         */
        private val QUERY_DOCUMENT: String = (QueryDocumentMinifier.minify("mutation CreateCertificate(\$learningPathId: Int!) {\n" +
                "  createCertificate(learningPathId: \$learningPathId) {\n" +
                "    __typename\n" + "    learningPath\n" + "    certificateUrl\n" + "  }\n" + "}"))

        private val OPERATION_NAME: OperationName = object : OperationName {

            // Matches the operation name written in the query document above.
            override fun name(): String = "CreateCertificate"
        }
    }
}
