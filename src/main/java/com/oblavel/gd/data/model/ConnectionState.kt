/*
 * The four states of the RCON link. Only Connected carries a server name and only Error a message.
 */
package com.oblavel.gd.data.model

sealed class ConnectionState {
    object Disconnected : ConnectionState()
    object Connecting : ConnectionState()
    data class Connected(val serverName: String) : ConnectionState()
    data class Error(val message: String) : ConnectionState()
}
