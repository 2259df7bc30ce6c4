package app.util

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import com.galmenia.cloudacademyapp.logging.Logger
import java.io.File

/**
 * The app's one Jackson ObjectMapper and the JSON helpers built on it. fromJson and read give null
 * for empty input or JSON that does not fit the class; the failure is logged.
 */
object JsonConverter {

    @JvmField
    val mapper: ObjectMapper = ObjectMapper().registerModule(KotlinModule.Builder().build())

    @JvmStatic
    fun getObjectMapper(): ObjectMapper = mapper

    fun getMapper(): ObjectMapper = mapper

    fun mapper(): ObjectMapper = mapper

    fun objectMapper(): ObjectMapper = mapper

    /**
     * With failOnUnknown false, keys the class does not declare are skipped.
     */
    @JvmStatic
    @JvmOverloads
    fun <T> fromJson(json: String?, clazz: Class<T>, failOnUnknown: Boolean = true): T? {
        if (json.isNullOrEmpty()) return null
        val reader = mapper.readerFor(clazz)
        return try {
            (if (failOnUnknown) reader.with(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            else reader.without(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)).readValue<T>(json)
        } catch (e: Exception) {
            Logger.e(e, "fromJson %s", clazz.simpleName)
            null
        }
    }

    @JvmStatic
    fun toJson(value: Any?): String = mapper.writeValueAsString(value)

    /**
     * Like toJson, but a value that cannot be written gives null instead of throwing.
     */
    @JvmStatic
    fun serialize(value: Any?): String? = try {
        toJson(value)
    } catch (e: Exception) {
        Logger.e(e, "serialize")
        null
    }

    fun <T> read(file: File, clazz: Class<T>): T? =
        if (file.exists()) fromJson(file.readText(), clazz) else null

    fun write(file: File, value: Any?) {
        file.writeText(toJson(value))
    }

    fun writeEntity(file: File, entity: Any) = write(file, entity)
}

/**
 * The receiver as JSON, or null when it cannot be written.
 */
fun Any?.serialize(): String? = JsonConverter.serialize(this)
