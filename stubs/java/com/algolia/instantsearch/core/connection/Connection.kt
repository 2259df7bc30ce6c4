// Stand-in for InstantSearch v3 core connections (com.algolia.instantsearch.core.connection):
// a link between components that can be connected and disconnected, and a holder that connects
// each link added to it.
package com.algolia.instantsearch.core.connection

interface Connection {
    val isConnected: Boolean
    fun connect()
    fun disconnect()
}

abstract class ConnectionImpl : Connection {
    override var isConnected: Boolean = false
        protected set

    override fun connect() {
        isConnected = true
    }

    override fun disconnect() {
        isConnected = false
    }
}

class ConnectionHandler {
    val connections = mutableListOf<Connection>()

    operator fun plusAssign(connection: Connection) {
        connection.connect()
        connections += connection
    }

    fun disconnect() {
        connections.forEach { it.disconnect() }
    }
}
