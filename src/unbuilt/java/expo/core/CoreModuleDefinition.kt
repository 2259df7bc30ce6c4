/*
 * Builds the module definition for the error manager, with one name and one onNewException event,
 * inside a tracer section.
 */
package expo.core

import modules.BaseModule
import modules.ModuleDefinitionBuilder
import modules.ModuleDefinitionData
import tracing.Tracer

class CoreModuleDefinition : BaseModule() {
  override fun buildDefinition(): ModuleDefinitionData {
    // The whole definition build runs inside one trace section.
    val sectionName = "[ExpoModulesCore] " + "${javaClass}.ModuleDefinition"
    Tracer.begin(sectionName)
    try {
      val genericErrorManager = "ExpoModulesCoreErrorManager"
      return ModuleDefinitionBuilder(this).apply {
        name(genericErrorManager)
        events("$genericErrorManager.onNewException")
      }.build()
    } finally {
      // In finally, so the section closes even if the build throws.
      Tracer.end()
    }
  }
}
