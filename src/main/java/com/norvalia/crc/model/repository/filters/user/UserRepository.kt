/*
 * Fetches the user list from the server by building the search URL from the stored domain and
 * sending the stored user token with a paging request through CrcApi.
 */
package com.norvalia.crc.model.repository.filters.user

import com.norvalia.crc.entity.server.ApiRequest
import com.norvalia.crc.entity.server.devices.Pagination
import com.norvalia.crc.entity.server.user.User
import com.norvalia.crc.entity.server.user.UserListRequest
import com.norvalia.crc.model.data.server.CrcApi
import com.norvalia.crc.model.data.storage.PreferencesManager

class UserRepository(
        private val crcApi: CrcApi,
        private val prefs: PreferencesManager) {

    suspend fun getUsers(): List<User>? {
        val url = "${prefs.getDomain()}/api/rest/v2/users/search"
        val request = ApiRequest(UserListRequest(Pagination(200, 0, null)))
        // The nullable data list inside the response item is returned unchanged to the caller.
        return crcApi.getUsersAsync(prefs.getUserToken(), url, request).item.data
    }

}
