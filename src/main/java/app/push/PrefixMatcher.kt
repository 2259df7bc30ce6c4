/*
 * Predicate matching files whose name without its extension starts with the given prefix.
 */
package app.push

import java.io.File

class PrefixMatcher(private val prefix: String) : (File) -> Boolean {
	override fun invoke(file: File): Boolean {
		return file.nameWithoutExtension.startsWith(prefix)
	}
}
