/*
 * Sends one GraphQL mutation that asks the server to recover a password for an email address, and
 * turns the reply into typed objects. The constructor's email feeds the variables object, which
 * exposes it both as a map and as an input writer; composeRequestBody hands the whole operation,
 * with its minified document, name and id, to the library composer. On the way back, parse gives
 * the bytes to the library parser, which uses responseFieldMapper, and Data, User and
 * RecoverPassword each read their own FIELDS array in order through a companion invoke. Each
 * result class can also write the same fields back out through its marshaller.
 */
package app.search2

import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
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
import java.util.LinkedHashMap

/**
 * Equality, hashing and the printed form depend only on email, so two instances built with the
 * same address behave as the same key.
 */
class ForgotPasswordMutation(private val email: String) :
    Mutation<ForgotPasswordMutation.Data, ForgotPasswordMutation.Data, Operation.Variables> {

    companion object {
        /**
         * Minify strips the layout whitespace from the document before it is stored. The dollar
         * signs are escaped so that Kotlin keeps $email as a GraphQL variable instead of reading
         * it as a string template.
         */
        private val OPERATION_DOCUMENT = QueryDocumentMinifier.minify("mutation ForgotPassword(\$email : String!) {\n" +
                    "  user {\n" +
                    "    __typename\n" +
                    "    recoverPassword(email: \$email) {\n" +
                    "      __typename\n" +
                    "      success\n" +
                    "    }\n" +
                    "  }\n" +
                    "}")

        private val OPERATION_NAME = object : OperationName {
            override fun name(): String {
                return "ForgotPassword"
            }
        }
    }

    @Transient
    private val variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any> {
            // LinkedHashMap keeps insertion order, so the map holds exactly one entry, email,
            // matching the single variable the document declares.
            val map = LinkedHashMap<String, Any>()
            map["email"] = email
            return map
        }

        override fun marshaller(): InputFieldMarshaller {
            // A new writer is built on each call, and it writes email under the same name that the
            // document and valueMap use.
            return ForgotPasswordVariablesWriter(email)
        }
    }



    /**
     * The two flags choose whether the body asks for automatic persisted queries and whether it
     * carries the document text. The one-argument form below passes false and true.
     */
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
    }
    // The other request-body and parse forms of the Apollo 2.5 Operation interface, built on the ones above.
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): okio.ByteString = composeRequestBody(false, true, scalarTypeAdapters)
    override fun composeRequestBody(): okio.ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)
    override fun parse(source: okio.BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): com.apollographql.apollo.api.Response<Data> = com.apollographql.apollo.api.internal.SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
    /**
     * The ByteString is first written into a fresh Buffer so that the BufferedSource form above
     * can read it.
     */
    override fun parse(byteString: okio.ByteString, scalarTypeAdapters: ScalarTypeAdapters): com.apollographql.apollo.api.Response<Data> = parse(okio.Buffer().write(byteString), scalarTypeAdapters)
    override fun parse(source: okio.BufferedSource): com.apollographql.apollo.api.Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)
    override fun parse(byteString: okio.ByteString): com.apollographql.apollo.api.Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)
    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return ForgotPasswordDataMapper()
    }
    override fun queryDocument(): String {
        return OPERATION_DOCUMENT
    }
    /**
     * The id is a fixed string, the same for every email value.
     */
    override fun operationId(): String {
        return "a0d1fa562a40233e667ec708409c3ceebbfba51be77ca71866e6700a86fa5008"
    }
    /**
     * Only email is compared, because it is the class's only constructor state.
     */
    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }

        if (obj !is ForgotPasswordMutation) {
            return false
        }
        if (this.email != obj.email) {
            return false
        }
        return true
    }



    override fun variables(): Operation.Variables {
        return variables
    }

    fun getEmail(): String {
        return this.email
    }

    /**
     * Data is already the response type, so it passes through unchanged, null included.
     */
    override fun wrapData(data: Data?): Data? {
        return data
    }



    override fun hashCode(): Int {
        return this.email.hashCode()
    }
    override fun name(): OperationName {
        return OPERATION_NAME
    }
    override fun toString(): String {
        return "ForgotPasswordMutation(email=" + this.email + ")"
    }

    /**
     * The parser calls map for a reply, and the work goes to Data's companion invoke, which reads
     * the top-level user field.
     */
    class ForgotPasswordDataMapper: ResponseFieldMapper<Data> {
        override fun map(responseReader: ResponseReader): Data {
            return Data(responseReader)
        }
    }
    class ForgotPasswordVariablesWriter(private val email: String) : InputFieldMarshaller {
        override fun marshal(writer: InputFieldWriter) {
            return writer.writeString("email", email)
        }
    }

    /**
     * user is nullable because FIELDS declares it optional, and a null user is written back as a
     * null object.
     */
    class Data(val user: ForgotPasswordMutation.User?) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeObject(FIELDS[0], if (user != null) user.marshaller() else null)
                }
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other !is ForgotPasswordMutation.Data) {
                return false
            }
            if (this.user != other.user) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            // A missing user hashes to 0, which fits equals treating two null users as equal.
            return if (this.user == null) 0 else this.user.hashCode()
        }

        override fun toString(): String {
            return "Data(user=" + this.user + ")"
        }

        companion object {
            /**
             * The single entry describes user with the same response name and field name, no
             * arguments, optional, and no conditions.
             */
            private val FIELDS = arrayOf(
                ResponseField.forObject("user", "user", null, true, null)
            )

            operator fun invoke(reader: ResponseReader): ForgotPasswordMutation.Data {
                // readObject runs the lambda with a nested reader only when user is present.
                // Otherwise user stays null.
                return ForgotPasswordMutation.Data(reader.readObject(FIELDS[0]) {
                    User(it)
                })
            }
        }
    }
    /**
     * Mirrors the user object. __typename is required, while recoverPassword may be null.
     */
    class User(val typename: String, val recoverPassword: ForgotPasswordMutation.RecoverPassword?) {
        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(FIELDS[0], typename)
                    writer.writeObject(FIELDS[1], if (recoverPassword != null) recoverPassword.marshaller() else null)
                }
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other !is ForgotPasswordMutation.User) {
                return false
            }
            if (this.typename != other.typename) {
                return false
            }
            if (this.recoverPassword != other.recoverPassword) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            // typename's hash is multiplied by 31 and the child's hash is added, with 0 for a null
            // child. For example, a typename hash of 10 with a null child gives 310.
            return (this.typename.hashCode() * 31 + if (this.recoverPassword == null) 0 else this.recoverPassword.hashCode())
        }

        override fun toString(): String {
            return "User(__typename=" + this.typename + ", recoverPassword=" + this.recoverPassword + ")"
        }

        companion object {
            /**
             * recoverPassword carries an email argument that names the operation's email variable
             * instead of holding a value, so the server substitutes what the variables supply.
             */
            private val FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null), ResponseField.forObject(
                    "recoverPassword",
                    "recoverPassword",
                    mapOf("email" to mapOf("kind" to "Variable", "variableName" to "email")),
                    true,
                    null
                )
            )

            operator fun invoke(reader: ResponseReader): ForgotPasswordMutation.User {
                // The !! throws a NullPointerException if __typename is missing, which FIELDS
                // declares required. A missing recoverPassword just yields null.
                return ForgotPasswordMutation.User(reader.readString(FIELDS[0])!!,
                    reader.readObject(FIELDS[1]
                    ) { reader -> ForgotPasswordMutation.RecoverPassword(reader) }
                )
            }
        }
    }
    /**
     * Holds the server's answer. success is a non-null Boolean, so both fields must be present in
     * the reply.
     */
    class RecoverPassword(val typename: String, val success: Boolean) {
        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(FIELDS[0], typename)
                    writer.writeBoolean(FIELDS[1], success)
                }
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other !is ForgotPasswordMutation.RecoverPassword) {
                return false
            }
            if (this.typename != other.typename) {
                return false
            }
            if (this.success != other.success) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            // success adds 1 when true and 0 when false. A typename hash of 10 gives 311 or 310.
            return (this.typename.hashCode() * 31 + if (this.success) 1 else 0)
        }

        override fun toString(): String {
            return "RecoverPassword(__typename=" + this.typename + ", success=" + this.success + ")"
        }

        companion object {
            private val FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forBoolean("success", "success", null, false, null)
            )

            /**
             * Fields are read in FIELDS order. A missing success makes the !! throw instead of
             * defaulting to false.
             */
            operator fun invoke(reader: ResponseReader): ForgotPasswordMutation.RecoverPassword {
                return   ForgotPasswordMutation.RecoverPassword(
                    reader.readString(FIELDS[0])!!,
                    reader.readBoolean(FIELDS[1])!!
                )
            }
        }
    }
}
