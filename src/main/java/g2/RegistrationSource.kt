/*
 * Lists registration sources. UserRegisterMetadataInput writes an entry's rawValue, so
 * ENTERPRISEDEMO goes out as enterpriseDemo.
 */
package g2

import com.apollographql.apollo.api.EnumValue

public enum class RegistrationSource(
  rawValue: String,
) : EnumValue {
  PERSONAL("personal"),
  CUSTOM("custom"),
  MOBILE("mobile"),
  ENTERPRISE("enterprise"),
  ENTERPRISEDEMO("enterpriseDemo"),
  UNKNOWN__("UNKNOWN__"),
  ;

  public override val rawValue: String = rawValue

  public companion object
}
