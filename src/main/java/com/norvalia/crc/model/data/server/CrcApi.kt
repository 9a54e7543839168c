/*
 * Retrofit calls for the device, user and customer lists and for WebRTC settings. Each call is
 * posted to a URL given per call, with the session token in the X-Auth-Token header, which
 * Retrofit omits when the token is null. The three list calls suspend and wrap their bodies in
 * ApiRequest and ApiResponse.
 */
package com.norvalia.crc.model.data.server

import com.norvalia.crc.entity.server.ApiRequest
import com.norvalia.crc.entity.server.ApiResponse
import com.norvalia.crc.entity.server.customers.CustomerList
import com.norvalia.crc.entity.server.customers.CustomerListRequest
import com.norvalia.crc.entity.server.devices.DeviceList
import com.norvalia.crc.entity.server.devices.DeviceListRequest
import com.norvalia.crc.entity.server.user.UserList
import com.norvalia.crc.entity.server.user.UserListRequest
import com.norvalia.crc.entity.server.webrtc.WebRTCSettings
import com.norvalia.crc.entity.server.webrtc.WebRTCSettingsRequest
import kotlinx.coroutines.Deferred
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

interface CrcApi {

    @POST
    suspend fun getDevicesAsync(
        @Header("X-Auth-Token") token: String?,
        @Url url: String,
        @Body request: ApiRequest<DeviceListRequest>
    ): ApiResponse<DeviceList>

    @POST
    suspend fun getUsersAsync(
        @Header("X-Auth-Token") token: String?,
        @Url url: String,
        @Body request: ApiRequest<UserListRequest>
    ): ApiResponse<UserList>

    @POST
    suspend fun getCustomersAsync(
        @Header("X-Auth-Token") token: String?,
        @Url url: String,
        @Body request: ApiRequest<CustomerListRequest>
    ): ApiResponse<CustomerList>

    /**
     * Unlike the list calls, this one does not suspend. It returns a Deferred at once, which the
     * caller awaits, so the Retrofit instance needs a call adapter for Deferred. The endpoints
     * come back as a bare list, not wrapped in ApiResponse.
     */
    @POST
    fun getWebRTCSettingsAsync(
        @Header("X-Auth-Token") token: String?,
        @Url url: String,
        @Body request: WebRTCSettingsRequest
    ): Deferred<List<WebRTCSettings.Endpoint>>
}
