/*
 * Resolves a named file under the application files directory's datastore folder.
 */
package datastore.file

import android.content.Context
import java.io.File

fun Context.dataStoreFile(fileName: String): File {
  return File(applicationContext.filesDir, "datastore/$fileName")
}
