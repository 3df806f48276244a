/*
 * Checks that a failed RCON login leaves the client unusable: connect throws an invalid-password
 * error, and a later command is then refused as not connected.
 */
package com.oblavel.gd.data.rcon

import com.oblavel.gd.RconStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class RconProtocolTest {
    @Test
    fun commandAfterFailedLoginIsRefused() {
        // The stub answers the login packet for this wrong password with id -1.
        val rcon = RconProtocol("127.0.0.1", RconStub.port, "wrong")
        assertEquals("Connection error: Invalid password", assertThrows(RconException::class.java) { rcon.connect() }.message)
        assertEquals("Not connected", assertThrows(RconException::class.java) { rcon.sendCommand("list") }.message)
    }
}
