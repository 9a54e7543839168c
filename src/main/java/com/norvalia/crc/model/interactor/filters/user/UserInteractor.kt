/*
 * Returns the user list from UserRepository, and a null result becomes an IllegalArgumentException
 * instead of passing through.
 */
package com.norvalia.crc.model.interactor.filters.user

import com.norvalia.crc.entity.server.user.User
import com.norvalia.crc.model.repository.filters.user.UserRepository

class UserInteractor(private val repository: UserRepository) {
    suspend fun getUsers(): List<User> =
        repository.getUsers() ?: throw IllegalArgumentException("invalid response getUsers")
}
