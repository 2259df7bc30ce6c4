package serialization.polymorphic

import kotlinx.serialization.KSerializer

sealed class SerializerProvider {
  /**
   * Provides a serializer for the specified [typeArgumentsSerializers].
   */
  abstract fun provide(typeArgumentsSerializers: List<KSerializer<*>>): KSerializer<*>

  /**
   * Provides a specific constant [serializer] for any types list.
   */
  class ConstantProvider(val serializer: KSerializer<*>) : SerializerProvider() {
    override fun provide(typeArgumentsSerializers: List<KSerializer<*>>): KSerializer<*> = serializer

    override fun equals(other: Any?): Boolean {
      // Equality depends only on the held serializer, and hashCode uses the same value, so two
      // providers with equal serializers are interchangeable as map keys.
      return other is ConstantProvider && other.serializer == serializer
    }

    override fun hashCode(): Int {
      return serializer.hashCode()
    }
  }

  /**
   * Provides specific serializers function for the specified type arguments.
   */
  class FactoryProvider(val provider: (typeSerializers: List<KSerializer<*>>) -> KSerializer<*>) : SerializerProvider() {
    override fun provide(typeArgumentsSerializers: List<KSerializer<*>>): KSerializer<*> = provider(typeArgumentsSerializers)
  }
}
