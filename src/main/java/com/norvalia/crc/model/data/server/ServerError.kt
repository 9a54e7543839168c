package com.norvalia.crc.model.data.server

/**
 * An error answer from the server, kept with its HTTP status code.
 */
class ServerError(val errorCode: Int) : RuntimeException("Server error $errorCode")
