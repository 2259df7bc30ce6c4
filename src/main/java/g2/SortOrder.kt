package g2

import com.apollographql.apollo.api.EnumValue

/**
 * Lists sort orders whose raw values equal their names. SearchRequest writes orderBy through
 * rawValue.
 */
public enum class SortOrder(
  rawValue: String,
) : EnumValue {
  RELEVANCE_DESC("RELEVANCE_DESC"),
  PUBLISH_DATE_DESC("PUBLISH_DATE_DESC"),
  UNKNOWN__("UNKNOWN__"),
  ;

  public override val rawValue: String = rawValue

  public companion object
}
