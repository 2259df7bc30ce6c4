/*
 * Reporting contract; begin defaults to no-op, finish2 and report are required.
 */
package app.listener

interface Reporter<T> {
    fun begin() {}
    fun finish2()
    fun report(message: String)
}
