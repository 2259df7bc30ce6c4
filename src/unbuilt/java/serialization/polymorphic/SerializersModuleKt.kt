/*
 * Exposes the default serializers module by delegating to ModuleDefaults.
 */
package serialization.polymorphic

public fun defaultSerializersModule(): SerializersModule = ModuleDefaults.defaultModule()
