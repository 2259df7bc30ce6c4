package app.logging

import jm.a_2

/**
 * Attribute key under which the call logger is stored.
 */
internal val CallLoggerKey = a_2<CallLogger>("CallLogger")

/**
 * Typed Unit, so only the key's presence can carry meaning.
 */
internal val DisableLoggingKey = a_2<Unit>("DisableLogging")
