/*
 * Signals connection, login and command failures, optionally wrapping the cause.
 */
package com.oblavel.gd.data.rcon

class RconException(message: String, cause: Throwable? = null) : Exception(message, cause)
