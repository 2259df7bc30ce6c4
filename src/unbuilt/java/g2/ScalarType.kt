package g2

import d3.r_2

/**
 * Each entry gives its name from h and a qualified Kotlin type name from i. LONG and UUID both map
 * to kotlin.Any.
 */
public enum class ScalarType : r_2 {
  ID {
    public override fun h(): String = "ID"

    public override fun i(): String = "kotlin.String"
  },
  LONG {
    public override fun h(): String = "Long"

    public override fun i(): String = "kotlin.Any"
  },
  UUID {
    public override fun h(): String = "UUID"

    public override fun i(): String = "kotlin.Any"
  },
}
