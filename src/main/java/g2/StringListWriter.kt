/*
 * Writes each string of the list, in order, as one list item. SearchRequest uses it for
 * descriptiveTypes.
 */
package g2

import com.apollographql.apollo.api.internal.InputFieldWriter

internal class StringListWriter(
  private val descriptiveTypes: List<String>,
) : InputFieldWriter.ListWriter {
  public override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
    for(__item in descriptiveTypes) {
      listItemWriter.writeString(__item)
    }
  }
}
