package serialization.polymorphic

import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer
import strategy.DecodingStrategy
import strategy.EncodingStrategy

/**
 * Module that holds contextual and polymorphic serializers.
 */
sealed class SerializersModule {
  /**
   * Collects all contextual serializers from this module by passing them to the given [collector].
   */
  abstract fun dumpTo(collector: SerializersModuleCollector)

  /**
   * Returns the contextual serializer for [kClass] with the given [typeArgumentsSerializers],
   * or null if there is none.
   */
  abstract fun <T : Any> getContextual(kClass: KClass<T>, typeArgumentsSerializers: List<KSerializer<*>> = emptyList()): KSerializer<T>?

  /**
   * Finds a polymorphic deserializer for a subclass of the given [baseClass] with class name [serializedClassName],
   * or null if such deserializer is not found.
   */
  abstract fun <T : Any> findPolymorphicDeserializer(baseClass: KClass<in T>, serializedClassName: String): DecodingStrategy<out T>?

  /**
   * Finds a polymorphic serializer for a subclass of the given [baseClass] which matches instance [value],
   * or null if such serializer is not found.
   */
  abstract fun <T : Any> findPolymorphicSerializer(baseClass: KClass<in T>, value: T): EncodingStrategy<T>?
}
