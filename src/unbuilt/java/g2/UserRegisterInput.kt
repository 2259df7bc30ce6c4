package g2

import d3.j_2
import d3.k_2
import f3.f_2
import f3.g_2

/**
 * email, firstName, lastName and metadata are required and always written. password and
 * captchaToken are written only when their b flag is set.
 */
public class UserRegisterInput(
  public val email: String,
  public val firstName: String,
  public val lastName: String,
  public val password: j_2<String?>,
  public val metadata: UserRegisterMetadataInput,
  public val captchaToken: j_2<String?>,
) : k_2 {
  public override fun a(): f_2 = object : f_2 {
          public override fun a(writer: g_2) {
            writer.e("email", email)
            writer.e("firstName", firstName)
            writer.e("lastName", lastName)
            if(password.b) {
              writer.e("password", password.a)
            }
            // metadata is written as a nested object from its own a(), not flattened into this
            // one.
            writer.b("metadata", metadata.a())
            if(captchaToken.b) {
              writer.e("captchaToken", captchaToken.a)
            }
          }
        }

  public override fun equals(other: Any?): Boolean {
    if(this === other) {
      return true
    }
    if(other !is UserRegisterInput) {
      return false
    }
    if(email != other.email) {
      return false
    }
    if(firstName != other.firstName) {
      return false
    }
    if(lastName != other.lastName) {
      return false
    }
    if(password != other.password) {
      return false
    }
    if(metadata != other.metadata) {
      return false
    }
    if(captchaToken != other.captchaToken) {
      return false
    }
    return true
  }

  /**
   * This uses the same six fields as equals, in declaration order, so two inputs differing only in
   * captchaToken are unequal.
   */
  public override fun hashCode(): Int {
    var result = 0
    result = 31 * result + email.hashCode()
    result = 31 * result + firstName.hashCode()
    result = 31 * result + lastName.hashCode()
    result = 31 * result + password.hashCode()
    result = 31 * result + metadata.hashCode()
    result = 31 * result + captchaToken.hashCode()
    return result
  }

  public override fun toString(): String = """UserRegisterInput(email=$email, firstName=$firstName, lastName=$lastName, password=$password, metadata=$metadata, captchaToken=$captchaToken)"""
}
