/*
 * Holds the metadata that UserRegisterInput writes as its nested metadata object: a required
 * registration source and an optional company name. The marshaller always writes
 * registrationSource first. It adds companyName after it only when that value is set.
 */
package g2

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

public class UserRegisterMetadataInput(
  public val registrationSource: RegistrationSource,
  public val companyName: Input<String?> = Input.absent(),
) : InputType {
  public override fun marshaller(): InputFieldMarshaller = object : InputFieldMarshaller {
          public override fun marshal(writer: InputFieldWriter) {
            // The enum's rawValue is written, not its name, so ENTERPRISEDEMO goes out as
            // enterpriseDemo and UNKNOWN__ as UNKNOWN__.
            writer.writeString("registrationSource", registrationSource.rawValue)
            // companyName defaults to Input.absent() and is written only when its defined flag is set.
            if(companyName.defined) {
              writer.writeString("companyName", companyName.value)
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

  /**
   * Starting from 0, the hash is 31 times the registrationSource hash plus the companyName hash.
   */
  public override fun hashCode(): Int {
    var result = 0
    result = 31 * result + registrationSource.hashCode()
    result = 31 * result + companyName.hashCode()
    return result
  }

  public override fun toString(): String = """UserRegisterMetadataInput(registrationSource=$registrationSource, companyName=$companyName)"""
}
