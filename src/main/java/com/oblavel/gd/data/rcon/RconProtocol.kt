/*
 * Talks to a remote console over one TCP socket, using little-endian, length-prefixed request and
 * reply packets. connect() opens the socket and streams and sends the password as a type-3 packet.
 * It marks the session authenticated only after that reply passes, and sendCommand() refuses to
 * run before then. Any failure in either path closes everything and clears the flag, so the caller
 * must call connect() again. buildPacket() and readPacket() share one frame layout: size, id,
 * type, UTF-8 body, two zero bytes.
 */
package com.oblavel.gd.data.rcon

import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.Socket
import java.nio.ByteBuffer
import java.nio.ByteOrder

class RconProtocol(
    private val host: String,
    private val port: Int,
    private val password: String
) {
    private var socket: Socket? = null
    private var input: DataInputStream? = null
    private var output: DataOutputStream? = null
    /**
     * Pre-incremented and never reset, so authentication uses id 1 and each command takes two more
     * ids.
     */
    private var requestId = 0
    private var isAuthenticated = false

    fun connect() {
        try {
            Socket(host, port).also {
                // Stored first so disconnect() can close it if setup fails
                socket = it
                // Any read blocked longer than 30 seconds throws, and the caller's catch turns
                // that into an RconException.
                it.soTimeout = 30000
                input = DataInputStream(it.getInputStream())
                output = DataOutputStream(it.getOutputStream())
            }
            authenticate()
            isAuthenticated = true
        } catch (e: Exception) {
            disconnect()
            throw RconException("Connection error: ${e.message}", e)
        }
    }

    private fun authenticate() {
        val packetData = password.toByteArray(Charsets.UTF_8)
        // Packet type 3: auth
        val packet = buildPacket(++requestId, 3, packetData)
        output!!.write(packet)
        output!!.flush()

        val response = readPacket()
        // The server reports a wrong password by answering with id -1.
        if (response.id == -1) throw RconException("Invalid password")
    }

    fun sendCommand(command: String): String {
        if (!isAuthenticated) throw RconException("Not connected")

        return try {
            val commandBytes = command.toByteArray(Charsets.UTF_8)
            // Packet type 2: command
            val id = ++requestId
            val packet = buildPacket(id, 2, commandBytes)
            output!!.write(packet)
            // A long reply comes in several packets; the server answers this empty type-0 packet
            // only after them, so its id marks the end of the reply.
            val endId = ++requestId
            output!!.write(buildPacket(endId, 0, ByteArray(0)))
            output!!.flush()
            val reply = StringBuilder()
            var response = readPacket()
            // Packets with any other id are dropped, and the reply joins the bodies of every
            // packet carrying the command's id.
            while (response.id != endId) {
                if (response.id == id) reply.append(response.body)
                response = readPacket()
            }
            reply.toString()
        } catch (e: Exception) {
            isAuthenticated = false
            disconnect()
            throw RconException("Command error: ${e.message}", e)
        }
    }

    private fun buildPacket(id: Int, type: Int, body: ByteArray): ByteArray {
        // The size counts the id and type fields, the body and two zero bytes, but not itself; a
        // 4-byte body gives size 14 and an 18-byte packet.
        val size = 8 + body.size + 2
        return ByteBuffer.allocate(size + 4).apply {
            order(ByteOrder.LITTLE_ENDIAN)
            putInt(size)
            putInt(id)      // Request ID
            putInt(type)    // Packet type (auth/command)
            put(body)
            put(0x00)       // Null terminator
            put(0x00)       // Padding
        }.array()
    }

    private fun readPacket(): RconPacket {
        val sizeBytes = ByteArray(4).also { input!!.readFully(it) }
        val size = ByteBuffer.wrap(sizeBytes).order(ByteOrder.LITTLE_ENDIAN).int
        // Rejects negative or oversized lengths before allocating a buffer for them.
        if (size !in 0..40960) throw IOException("Invalid packet size")

        val packetBytes = ByteArray(size).also { input!!.readFully(it) }
        val packetBuffer = ByteBuffer.wrap(packetBytes).order(ByteOrder.LITTLE_ENDIAN)

        val id = packetBuffer.int
        val type = packetBuffer.int
        // The two trailing zero bytes stay unread and are left out of the body string.
        val bodySize = size - 8 - 2
        val body = ByteArray(bodySize).also { packetBuffer.get(it) }

        return RconPacket(id, type, String(body, Charsets.UTF_8))
    }

    fun disconnect() {
        try {
            input?.close()
            output?.close()
            socket?.close()
        } catch (_: Exception) {}
        isAuthenticated = false
    }

    /**
     * Socket.isConnected stays true after close, so the flag is what makes this false once
     * disconnected.
     */
    fun isConnected(): Boolean = isAuthenticated && socket?.isConnected == true

    data class RconPacket(val id: Int, val type: Int, val body: String)
}
