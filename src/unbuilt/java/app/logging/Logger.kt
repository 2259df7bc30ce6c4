package app.logging

/**
 * Interface for custom logging implementations
 */
interface Logger {
    fun log(message: String)

    /**
     * The named companion lets the createLogger extension be called as Logger.createLogger().
     */
    companion object Default
}
