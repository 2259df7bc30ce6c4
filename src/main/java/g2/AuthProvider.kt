package g2

import com.apollographql.apollo.api.EnumValue

public enum class AuthProvider(
  rawValue: String,
) : EnumValue {
  LEGACY("legacy"),
  AUTH0("auth0"),
  UNKNOWN__("UNKNOWN__"),
  ;

  public override val rawValue: String = rawValue

  public companion object {
    // Returns the first entry with the given raw value, or UNKNOWN__ if none matches.
    public fun fromRawValue(rawValue: String): AuthProvider {
      // This does a linear, case-sensitive scan. An unmatched raw value yields UNKNOWN__ instead
      // of throwing as valueOf would.
      var names = AuthProvider.values()
      var result = AuthProvider.UNKNOWN__
      var i = 0
      while (i < names.size) {
        var __temp = names[i]
        if(__temp.rawValue == rawValue) {
          result = __temp
          break
        }
        i++
      }
      return result
    }
  }
}
