/*
 * Callback contract with paired open and close notifications.
 */
package app.listener

interface Listener {
    fun onOpen()
    fun onClose()
}
