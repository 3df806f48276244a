/*
 * Holds at most one RCON session in a mutable field, plus a JSON list of saved servers under a
 * single preferences key. Connecting and sending run on Dispatchers.IO, and any exception comes
 * back as a failed Result. Saving replaces by id or appends, deleting filters by id, and both
 * rewrite the whole list.
 */
package com.oblavel.gd.data.repository

import android.content.Context
import com.oblavel.gd.data.model.ServerConfig
import com.oblavel.gd.data.rcon.RconException
import com.oblavel.gd.data.rcon.RconProtocol
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * Runs RconProtocol off the main thread and keeps the saved servers in SharedPreferences as JSON.
 */
class RconRepository(context: Context) {
    private val prefs = context.getSharedPreferences("servers", Context.MODE_PRIVATE)
    private var rcon: RconProtocol? = null

    suspend fun connectToServer(config: ServerConfig): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching { RconProtocol(config.host, config.port, config.password).also { rcon = it }.connect() }
    }

    suspend fun sendCommand(cmd: String): Result<String> = withContext(Dispatchers.IO) {
        // With no session the call returns a failed Result with "Not connected" rather than
        // throwing.
        runCatching { (rcon ?: throw RconException("Not connected")).sendCommand(cmd) }
    }

    fun disconnectFromServer() {
        rcon?.disconnect()
        // Cleared so that a later sendCommand fails with "Not connected".
        rcon = null
    }

    fun getAllSavedServers(): List<ServerConfig> =
        prefs.getString(KEY_SERVERS, null)?.let { Json.decodeFromString<List<ServerConfig>>(it) } ?: emptyList()

    fun saveServerConfig(config: ServerConfig) {
        val servers = getAllSavedServers().toMutableList()
        val index = servers.indexOfFirst { it.id == config.id }
        // An existing id is replaced in place, keeping its position. A new id goes to the end.
        if (index >= 0) servers[index] = config else servers.add(config)
        store(servers)
    }

    fun deleteServerConfig(id: String) = store(getAllSavedServers().filter { it.id != id })

    private fun store(servers: List<ServerConfig>) =
        prefs.edit().putString(KEY_SERVERS, Json.encodeToString(servers)).apply()

    private companion object {
        const val KEY_SERVERS = "saved_servers"
    }
}
