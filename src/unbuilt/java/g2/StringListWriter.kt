package g2

import f3.g_2

internal class StringListWriter(
  private val descriptiveTypes: List<String>,
) : g_2.b_2 {
  /**
   * Items are written in list order, and an empty list yields an empty list.
   */
  public override fun a(listItemWriter: g_2.a_2) {
    for(__item in descriptiveTypes) {
      listItemWriter.a(__item)
    }
  }
}
