/*
 * Deletes the given file as a function object, ignoring whether the deletion succeeded.
 */
package app.push

import java.io.File

class FileDeleter private constructor() : (File) -> Unit {
	companion object {
		val instance = FileDeleter()
	}
	
	fun deleteFile(file: File) {
		file.delete()
	}

	override fun invoke(file: File) {
		deleteFile(file)
	}
}
