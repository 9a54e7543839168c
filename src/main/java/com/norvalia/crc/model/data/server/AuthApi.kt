/*
 * Retrofit calls for both sign-in types and their second-factor and SMS steps. Every call except
 * authEmAsync takes its full URL per call through @Url, so one interface serves any host. Each
 * call suspends and returns the parsed body, or throws when the call fails.
 */
package com.norvalia.crc.model.data.server

import com.norvalia.crc.entity.auth.EmAuthRequest
import com.norvalia.crc.entity.auth.EmAuthResponse
import com.norvalia.crc.entity.auth.EmTwoFaRequest
import com.norvalia.crc.entity.auth.NorvaliaAuthRequest
import com.norvalia.crc.entity.auth.NorvaliaAuthResponse
import com.norvalia.crc.entity.auth.NorvaliaSendSmsRequest
import com.norvalia.crc.entity.auth.NorvaliaTwoFaRequest
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

interface AuthApi {

    @POST
    suspend fun authNorvaliaAsync2Fa(@Url url: String, @Body request: NorvaliaAuthRequest): NorvaliaAuthResponse

    @POST
    suspend fun verifyNorvalia2Fa(@Url url: String, @Body request: NorvaliaTwoFaRequest): NorvaliaAuthResponse

    @POST
    suspend fun sendSms(@Url url: String, @Body request: NorvaliaSendSmsRequest): NorvaliaAuthResponse

    /**
     * Sends the credentials as a form body rather than JSON, in the email, password and
     * remember_me fields.
     */
    @FormUrlEncoded
    @POST
    suspend fun authNorvaliaAsync(
        @Url url: String,
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("remember_me") rememberMe: Boolean
    ): NorvaliaAuthResponse

    /**
     * AuthUrlChangeInterceptor sends this to the host of the request's domain.
     */
    @POST("api/rest/v1/auth/login/")
    suspend fun authEmAsync(@Body request: EmAuthRequest): EmAuthResponse

    /**
     * The session id from the first step goes in the X-Auth-Token header. Retrofit leaves the
     * header out when the id is null.
     */
    @POST
    suspend fun verifyEm2Fa(
        @Url url: String,
        @Header("X-Auth-Token") sessionId: String?,
        @Body request: EmTwoFaRequest
    ): EmAuthResponse
}
