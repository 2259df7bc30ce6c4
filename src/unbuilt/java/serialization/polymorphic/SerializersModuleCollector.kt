package serialization.polymorphic

import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer
import strategy.DecodingStrategy
import strategy.EncodingStrategy

/**
 * Collector that is passed to a [SerializersModule] with a call to [SerializersModule.dumpTo].
 */
interface SerializersModuleCollector {

  /**
   * Registers a contextual serializer [provider] for the given [kClass].
   * The [provider] receives the serializers of the type arguments and returns the serializer to use.
   */
  fun <T : Any> registerContextualProvider(
    kClass: KClass<T>,
    provider: (typeSerializers: List<KSerializer<*>>) -> KSerializer<*>?
  )

  /**
   * Registers a polymorphic [actualSerializer] for the [actualClass] inheriting [baseClass].
   */
  fun <Base : Any, Sub : Base> registerPolymorphic(baseClass: KClass<Base>, actualClass: KClass<Sub>, actualSerializer: KSerializer<Sub>)

  /**
   * Registers a default deserializer provider for subclasses of [baseClass].
   * The provider receives the serialized class name and returns a deserializer or `null`.
   */
  fun <Base : Any> registerDefaultDeserializer(baseClass: KClass<Base>, defaultDeserializerProvider: (serializedClassName: String?) -> DecodingStrategy<out Base>?)

  /**
   * Registers a default serializer provider for subclasses of [baseClass].
   * The provider receives the value and returns a serializer or `null`.
   */
  fun <Base : Any> registerDefaultSerializer(baseClass: KClass<Base>, defaultSerializerProvider: (value: Base) -> EncodingStrategy<in Base>?)

  /**
   * Registers a constant [serializer] for the given [kClass] as a contextual serializer,
   * regardless of the type arguments.
   */
  fun <T : Any> registerContextualConstant(kClass: KClass<T>, serializer: KSerializer<T>) {
    // The lambda ignores the type-argument serializers, so every parameterization of kClass
    // resolves to this one serializer, and the provider never returns null.
    registerContextualProvider(kClass) { serializer }
  }
}
