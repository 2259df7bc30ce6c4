package g2

import d3.j_2
import d3.k_2
import f3.f_2
import f3.g_2

public class UserRegisterMetadataInput(
  public val registrationSource: RegistrationSource,
  public val companyName: j_2<String?> = j_2.c.a(),
) : k_2 {
  public override fun a(): f_2 = object : f_2 {
          public override fun a(writer: g_2) {
            // The enum is written by its raw value, so ENTERPRISEDEMO becomes "enterpriseDemo" and
            // UNKNOWN__ the literal "UNKNOWN__".
            writer.e("registrationSource", registrationSource.h())
            // companyName defaults to j_2.c.a() and is written only when its b flag is set.
            if(companyName.b) {
              writer.e("companyName", companyName.a)
            }
          }
        }

  public override fun equals(other: Any?): Boolean {
    if(this === other) {
      return true
    }
    if(other !is UserRegisterMetadataInput) {
      return false
    }
    if(registrationSource != other.registrationSource) {
      return false
    }
    if(companyName != other.companyName) {
      return false
    }
    return true
  }

  public override fun hashCode(): Int {
    var result = 0
    result = 31 * result + registrationSource.hashCode()
    result = 31 * result + companyName.hashCode()
    return result
  }

  public override fun toString(): String = """UserRegisterMetadataInput(registrationSource=$registrationSource, companyName=$companyName)"""
}
