/*
 * Carries a user registration as an input object. The marshaller writes email, firstName and
 * lastName, then password, then the nested metadata object, then captchaToken. equals, hashCode
 * and toString cover the six fields in that same order, and metadata is compared through
 * UserRegisterMetadataInput's own equals.
 */
package g2

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

/**
 * email, firstName, lastName and metadata are required and always written. password and
 * captchaToken are written only when their defined flag is set.
 */
public class UserRegisterInput(
  public val email: String,
  public val firstName: String,
  public val lastName: String,
  public val password: Input<String?>,
  public val metadata: UserRegisterMetadataInput,
  public val captchaToken: Input<String?>,
) : InputType {
  /**
   * The required strings are not checked, so empty values are written as they are.
   */
  public override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
          public override fun marshal(writer: InputFieldWriter) {
            writer.writeString("email", email)
            writer.writeString("firstName", firstName)
            writer.writeString("lastName", lastName)
            // password is Input<String?>, so a value that is set but null is still written as a
            // null string. Only an absent password is left out.
            if(password.defined) {
              writer.writeString("password", password.value)
            }
            // metadata is written as a nested object from its own marshaller(), not flattened into this
            // one.
            writer.writeObject("metadata", metadata.marshaller())
            if(captchaToken.defined) {
              writer.writeString("captchaToken", captchaToken.value)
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
    // This uses UserRegisterMetadataInput.equals, which compares registrationSource and
    // companyName.
    if(metadata != other.metadata) {
      return false
    }
    if(captchaToken != other.captchaToken) {
      return false
    }
    return true
  }

  /**
   * Uses the same fold with a multiplier of 31 as the other inputs: email's hash ends up scaled by
   * 31^5 and captchaToken's by 1.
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
