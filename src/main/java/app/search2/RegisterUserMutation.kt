/*
 * Sends one GraphQL mutation that submits a registration input object and reads back the id of the
 * created entity. The constructor's input is shared by the variables object, which exposes it as a
 * map entry and as a writer that delegates to the input's own marshaller, and by equals, hashCode
 * and toString. composeRequestBody passes the whole operation, with its minified document, name
 * and id, to the library composer. parse hands reply bytes to the library parser, which uses
 * responseFieldMapper. Data, User and Register then read their FIELDS arrays in order through
 * companion invoke functions, and each can write the same fields back through its marshaller.
 */
package app.search2

import g2.UserRegisterInput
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
 * Equality, hashing and the printed form all rest on input, so they are only as precise as
 * UserRegisterInput's own equals, hashCode and toString.
 */
class RegisterUserMutation(private val input: UserRegisterInput) : Mutation<RegisterUserMutation.Data, RegisterUserMutation.Data, Operation.Variables> {
    @Transient
    private val variables : Operation.Variables = object : Operation.Variables() {
        override fun valueMap(): Map<String, Any> {
            val map = LinkedHashMap<String, Any>()
            // The map holds the input object itself, not its individual fields. The writer
            // returned by marshaller is what writes those fields out one by one.
            map["input"] = input

            return map
        }

        override fun marshaller(): InputFieldMarshaller {
            return RegisterUserMutation.RegisterUserVariablesWriter(input)
        }
    }

    companion object {
        /**
         * The document declares $input as a non-null UserRegisterInput. Escaping the dollar stops
         * Kotlin from treating it as a string template.
         */
        private val OPERATION_DOCUMENT = QueryDocumentMinifier.minify("mutation RegisterUser(\$input: UserRegisterInput!) {\n" +
                "  user {\n" +
                "    __typename\n" +
                "    register(input: \$input) {\n" +
                "      __typename\n" +
                "      entityId\n" +
                "    }\n" +
                "  }\n" +
                "}")

        private val OPERATION_NAME = object : OperationName {
            override fun name(): String {
                return "RegisterUser"
            }
        }
    }

    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
    }
    // The other request-body and parse forms of the Apollo 2.5 Operation interface, built on the ones above.
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): okio.ByteString = composeRequestBody(false, true, scalarTypeAdapters)
    /**
     * With no adapters given, the default scalar adapters are used, and the result is the same
     * body as the three-argument form with persistence off and the document included.
     */
    override fun composeRequestBody(): okio.ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)
    override fun parse(source: okio.BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): com.apollographql.apollo.api.Response<Data> = com.apollographql.apollo.api.internal.SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)
    /**
     * The ByteString is written into a fresh Buffer so that the BufferedSource form above can
     * parse it.
     */
    override fun parse(byteString: okio.ByteString, scalarTypeAdapters: ScalarTypeAdapters): com.apollographql.apollo.api.Response<Data> = parse(okio.Buffer().write(byteString), scalarTypeAdapters)
    override fun parse(source: okio.BufferedSource): com.apollographql.apollo.api.Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)
    override fun parse(byteString: okio.ByteString): com.apollographql.apollo.api.Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)
    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return RegisterUserMutation.RegisterUserDataMapper()
    }
    override fun queryDocument(): String {
        return OPERATION_DOCUMENT
    }
    /**
     * The id is a fixed string, the same for every input value.
     */
    override fun operationId(): String {
        return "2c1bc43d685a252272d5eac03d4e2d2455e3d1d1631386968bd19307d9d6a560"
    }
    /**
     * Two mutations are equal when their inputs are equal under UserRegisterInput.equals.
     */
    override fun equals(obj: Any?): Boolean {
        if (this === obj){
            return true
        }

        if (obj !is RegisterUserMutation) {
            return false
        }
        if (this.input != obj.input) {
            return false
        }
        return true
    }



    override fun variables(): Operation.Variables {
        return variables
    }

    fun getInput(): UserRegisterInput {
        return this.input
    }

    /**
     * Data is already the response type, so it is returned unchanged, null included.
     */
    override fun wrapData(data: Data?): Data? {
        return data
    }



    override fun hashCode(): Int {
        return this.input.hashCode()
    }
    override fun name(): OperationName {
        return OPERATION_NAME
    }
    override fun toString(): String {
        return "RegisterUserMutation(input=" + this.input + ")"
    }

    /**
     * The parser calls map for a reply, and the work goes to Data's companion invoke, which reads
     * the top-level user field.
     */
    class RegisterUserDataMapper: ResponseFieldMapper<Data> {
        override fun map(responseReader: ResponseReader): Data {
            return Data(responseReader)
        }
    }
    /**
     * user is nullable to match the optional user field, and a null user marshals as a null
     * object.
     */
    class Data(val user : RegisterUserMutation.User?): Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    return writer.writeObject(FIELDS[0], if (user != null) user.marshaller() else null)
                }
            }
        }

        /**
         * Returns 0 for a missing user, which fits equals treating two null users as equal.
         */
        override fun hashCode(): Int {
            if (user == null){
                return 0
            }
            return user.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other !is RegisterUserMutation.Data) {
                return false
            }
            if (this.user != other.user) {
                return false
            }
            return true
        }

        override fun toString(): String {
            return "Data(user=" + this.user + ")"
        }

        companion object {
            private val FIELDS = arrayOf(
                ResponseField.forObject("user", "user", null, true, null)
            )

            operator fun invoke(reader: ResponseReader): RegisterUserMutation.Data {
                // The lambda's reader is the nested reader for the user object and shadows the
                // outer one. It runs only when user is present, so user stays null otherwise.
                return Data(reader.readObject(FIELDS[0]) { reader -> RegisterUserMutation.User(reader) })
            }
        }
    }

    /**
     * register is nullable because its field is optional, while typename comes from the required
     * __typename field.
     */
    class User(val typename: String, val register: RegisterUserMutation.Register?) {
        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(FIELDS[0], typename)
                    writer.writeObject(FIELDS[1], if (register != null) register.marshaller() else null)
                }
            }
        }

        override fun hashCode(): Int {
            // typename's hash is multiplied by 31 and register's hash is added, with 0 when
            // register is null. For example, a typename hash of 4 with a null register gives 124.
            return (typename.hashCode() * 31 + if (register == null) 0 else register.hashCode())
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other !is RegisterUserMutation.User) {
                return false
            }
            if (this.typename != other.typename) {
                return false
            }
            if (this.register != other.register) {
                return false
            }
            return true
        }

        override fun toString(): String {
            return "User(__typename=" + this.typename + ", register=" + this.register + ")"
        }

        companion object {
            /**
             * register takes an input argument that names the operation's input variable instead
             * of holding a value, so the server uses whatever the variables supply.
             */
            private val FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null), ResponseField.forObject(
                    "register",
                    "register",
                    mapOf("input" to mapOf("kind" to "Variable", "variableName" to "input")),
                    true,
                    null
                )
            )

            operator fun invoke(reader: ResponseReader): RegisterUserMutation.User {
                // The !! throws a NullPointerException if __typename is missing. A missing
                // register simply yields null.
                return User(
                    reader.readString(FIELDS[0])!!,
                    reader.readObject(FIELDS[1]
                    ) { reader -> RegisterUserMutation.Register(reader) })
            }
        }
    }
    /**
     * Both fields are required strings, so entityId is never null once an instance exists.
     */
    class Register (val typename: String, val entityId: String) {
        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(FIELDS[0], typename)
                    writer.writeString(FIELDS[1], entityId)
                }
            }
        }

        override fun hashCode(): Int {
            // For example, a typename hash of 2 and an entityId hash of 5 give 2 × 31 + 5 = 67.
            return typename.hashCode() * 31 + entityId.hashCode()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other !is RegisterUserMutation.Register) {
                return false
            }
            if (this.typename != other.typename) {
                return false
            }
            if (this.entityId != other.entityId) {
                return false
            }
            return true
        }

        override fun toString(): String {
            return "Register(__typename=" + this.typename + ", entityId=" + this.entityId + ")"
        }

        companion object {
            private val FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("entityId", "entityId", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): RegisterUserMutation.Register {
                // Reads __typename and then entityId in FIELDS order. If either is missing, the !!
                // throws a NullPointerException.
                return Register(reader.readString(FIELDS[0])!!, reader.readString(FIELDS[1])!!)
            }
        }
    }

    /**
     * Writes input as a nested object under the variable name the document declares, and leaves
     * its fields to UserRegisterInput's own marshaller.
     */
    class RegisterUserVariablesWriter(private val input: UserRegisterInput) : InputFieldMarshaller {
        override fun marshal(writer: InputFieldWriter) {
            return writer.writeObject("input", input.marshaller())
        }
    }
}
