package g2

import d3.f_2

public enum class RegistrationSource(
  private val rawValue: String,
) : f_2 {
  PERSONAL("personal"),
  CUSTOM("custom"),
  MOBILE("mobile"),
  ENTERPRISE("enterprise"),
  /**
   * This raw value is camel-cased, so it differs from the entry name.
   */
  ENTERPRISEDEMO("enterpriseDemo"),
  UNKNOWN__("UNKNOWN__"),
  ;

  public override fun h(): String = rawValue

  public companion object
}
