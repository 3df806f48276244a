/*
 * Groups one server's host, port and password with separate FTP login details.
 */
package com.oblavel.gd.data.model

import kotlinx.serialization.Serializable

/**
 * All properties have defaults, so decoding tolerates missing keys.
 */
@Serializable
data class ServerConfig(
    val id: String     = "",
    val name: String   = "",
    val host: String   = "localhost",
    val port: Int      = 25575,
    val password: String = "",
    val ftpHost: String  = "",
    val ftpPort: Int     = 21,
    val ftpUser: String  = "",
    val ftpPass: String  = "",
    val isSaved: Boolean = false
)
