package g2

import d3.f_2

public enum class SortOrder(
  private val rawValue: String,
) : f_2 {
  /**
   * Here raw values match entry names exactly, unlike RegistrationSource.
   */
  RELEVANCE_DESC("RELEVANCE_DESC"),
  PUBLISH_DATE_DESC("PUBLISH_DATE_DESC"),
  UNKNOWN__("UNKNOWN__"),
  ;

  public override fun h(): String = rawValue

  public companion object
}
