/*
 * Builds a Logger that forwards each message to a delegate looked up once; a null lookup throws.
 */
package app.logging

@Suppress("FunctionName")
fun Logger.Default.createLogger(): Logger {
    return object : Logger {
        private val delegate: qp.a_2 = qp.b_2.i(pl.a_2::class.java)!!
        override fun log(message: String) {
            delegate.a(message)
        }
    }
}
