package g2

import com.apollographql.apollo.api.ScalarType as ApolloScalarType

/**
 * Each entry gives its name from typeName and a qualified Kotlin type name from className. LONG and UUID both map
 * to kotlin.Any.
 */
public enum class ScalarType : ApolloScalarType {
  ID {
    public override fun typeName(): String = "ID"

    public override fun className(): String = "kotlin.String"
  },
  LONG {
    public override fun typeName(): String = "Long"

    public override fun className(): String = "kotlin.Any"
  },
  UUID {
    public override fun typeName(): String = "UUID"

    public override fun className(): String = "kotlin.Any"
  },
}
