/*
 * Keeps settings and session data in a private SharedPreferences file named "settings", with the
 * password kept apart in Hawk. Most members are save/get pairs whose getters fall back to an empty
 * string or false when a key is unset. A few values are derived instead of stored: an XMPP
 * resource made once and then reused, an auth URL chosen by region, and an API host chosen by auth
 * type and then by region or domain. delete() clears the session but keeps the recent-username
 * list.
 */
package com.norvalia.crc.model.data.storage

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norvalia.crc.extensions.getRandomString
import com.orhanobut.hawk.Hawk

class PreferencesManager(
        context: Context
) {

    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun delete() {
        // Read before clear() and re-added after it, so the recent usernames survive and keep
        // their order and cap of three.
        val lastLoginUsers = getLastLoggedInUsernames()

        sharedPreferences.edit()
                .clear()
                .apply()
        // clear() only touches the SharedPreferences file, so the Hawk password needs its own
        // delete.
        Hawk.delete(SHARED_PREFERENCES_KEY_USER_PASSWORD)

        lastLoginUsers.forEach {
            addLastLoggedInUser(it)
        }
    }

    fun saveAuthUrl(authUrl: String) {
        sharedPreferences.edit().putString(SHARED_PREFERENCES_KEY_AUTH_URL, authUrl).apply()
    }

    /**
     * The default is an empty string, so this returns "" rather than null when nothing is saved.
     */
    fun getAuthUrl(): String? = sharedPreferences.getString(SHARED_PREFERENCES_KEY_AUTH_URL, DEFAULT_STRING)

    fun savePortalUrl(portalUrl: String) {
        sharedPreferences.edit().putString(SHARED_PREFERENCES_KEY_PORTAL_URL, portalUrl).apply()
    }

    fun getPortalUrl(): String? = sharedPreferences.getString(SHARED_PREFERENCES_KEY_PORTAL_URL, DEFAULT_STRING)

    fun saveUserToken(token: String) {
        sharedPreferences.edit().putString(SHARED_PREFERENCES_KEY_TOKEN, token).apply()
    }

    fun getUserToken(): String? = sharedPreferences.getString(SHARED_PREFERENCES_KEY_TOKEN, DEFAULT_STRING)


    fun saveAuthType(authType: String) {
        sharedPreferences.edit().putString(SHARED_PREFERENCES_KEY_AUTH_TYPE, authType).apply()
    }

    fun getAuthType(): String = sharedPreferences.getString(SHARED_PREFERENCES_KEY_AUTH_TYPE, "") ?: ""

    fun saveUserLogin(login: String) {
        sharedPreferences.edit().putString(SHARED_PREFERENCES_KEY_USER_LOGIN, login).apply()
    }

    fun getUserLogin(): String = sharedPreferences.getString(SHARED_PREFERENCES_KEY_USER_LOGIN, "") ?: ""

    // The password is kept in Hawk, which encrypts, not in the plain preferences file.
    fun saveUserPassword(password: String) {
        Hawk.put(SHARED_PREFERENCES_KEY_USER_PASSWORD, password)
    }

    fun getUserPassword(): String = Hawk.get(SHARED_PREFERENCES_KEY_USER_PASSWORD, "") ?: ""

    fun saveDomain(domain: String) {
        sharedPreferences.edit().putString(SHARED_PREFERENCES_KEY_DOMAIN, domain).apply()
    }

    fun getDomain(): String = sharedPreferences.getString(SHARED_PREFERENCES_KEY_DOMAIN, "") ?: ""

    /**
     * Makes a random 32-character value on first use and stores it, so later calls return the same
     * value until delete() clears the file and a new one is made.
     */
    fun getXmppResource(): String {
        return sharedPreferences.getString(SHARED_PREFERENCES_XMPP_RESOURCE, null)
                ?: run {
                    val value = getRandomString(32)
                    sharedPreferences.edit().putString(SHARED_PREFERENCES_XMPP_RESOURCE, value).apply()
                    value
                }
    }


    fun saveRememberMe(rememberMe: Boolean) {
        sharedPreferences.edit().putBoolean(SHARED_PREFERENCES_KEY_REMEMBER_ME, rememberMe).apply()
    }

    fun getRememberMe(): Boolean = sharedPreferences.getBoolean(SHARED_PREFERENCES_KEY_REMEMBER_ME, DEFAULT_BOOLEAN)

    fun saveRegion(region: String) {
        sharedPreferences.edit().putString(SHARED_PREFERENCES_KEY_REGION, region).apply()
    }

    /**
     * Falls back to "US" when no region is saved.
     */
    private fun getRegion(): String = sharedPreferences.getString(SHARED_PREFERENCES_KEY_REGION, "US") ?: "US"

    /**
     * Keeps the list oldest first with at most three entries, for example [a, b, c] plus d gives
     * [b, c, d]. An email already in the list is left where it is and is not moved to the end.
     */
    fun addLastLoggedInUser(email: String) {
        val users = getLastLoggedInUsernames()

        if (!users.contains(email)) {

            val changeableList = mutableListOf<String>()
            changeableList.addAll(users)
            changeableList.add(email)
            if (changeableList.size > maxSavedUsers) {
                changeableList.removeAt(0)
            }

            sharedPreferences.edit().putString(SHARED_PREFERENCES_KEY_SAVED_USERNAMES, Gson().toJson(changeableList)).apply()
        }
    }

    /**
     * Stored as a JSON array string; a missing or empty value gives an empty list.
     */
    fun getLastLoggedInUsernames(): Collection<String> {

        val usernames = sharedPreferences.getString(SHARED_PREFERENCES_KEY_SAVED_USERNAMES, "")
        if (usernames == null || usernames.isEmpty()) {
            return emptyList()
        } else {
            return Gson().fromJson<MutableList<String>>(usernames, object : TypeToken<ArrayList<String>>() {}.type)
        }
    }

    /**
     * An unset region reads as "US", so it gets the US URL; "EU" and any unknown region share the
     * other URL.
     */
    fun getAuthUrlByRegion(): String {
        return when (getRegion()) {
            "EU" -> "https://portal.example"
            "US" -> "https://us.portal.example"
            else -> "https://portal.example"
        }
    }

    val domain: String @JvmName("domain") get() = getDomain()
    val userToken: String? @JvmName("userToken") get() = getUserToken()
    val rememberMe: Boolean @JvmName("rememberMe") get() = getRememberMe()
    val authUrlByRegion: String @JvmName("authUrlByRegion") get() = getAuthUrlByRegion()
    val apiUrlByRegion: String @JvmName("apiUrlByRegion") get() = getApiUrlByRegion()

    /**
     * Only the "NORVALIA" auth type picks a host by region. Any other type uses the stored domain
     * with its first label and the surrounding dots removed: "mail.corp.example" becomes
     * "corp.example". A domain without a dot is returned as is.
     */
    fun getApiUrlByRegion(): String {
        return when {
            getAuthType() == "NORVALIA" -> {
                when (getRegion()) {
                    "EU" -> "api.service.example"
                    "US" -> "us1.service.example"
                    else -> "api.service.example"
                }
            }
            else -> {
                //get domain name
                getDomain().replaceBefore(".", "").trim('.')
            }
        }

    }

    companion object {
        private const val FILE_NAME = "settings"

        private const val SHARED_PREFERENCES_KEY_AUTH_URL = "auth_url"
        private const val SHARED_PREFERENCES_KEY_DOMAIN = "domain"
        private const val SHARED_PREFERENCES_KEY_PORTAL_URL = "portal_url"
        private const val SHARED_PREFERENCES_XMPP_RESOURCE = "shared_preferences_xmpp_resource"
        private const val SHARED_PREFERENCES_KEY_TOKEN = "user_token"
        private const val SHARED_PREFERENCES_KEY_REMEMBER_ME = "remember_me"
        private const val SHARED_PREFERENCES_KEY_USER_PASSWORD = "user_password"
        private const val SHARED_PREFERENCES_KEY_USER_LOGIN = "user_login"

        //em anahtar ve degerleri
        private const val SHARED_PREFERENCES_KEY_AUTH_TYPE = "auth_type"

        //bölgesel anahtar ve degerleri
        private const val SHARED_PREFERENCES_KEY_REGION = "shared_preferences_key_region"

        //son giriş yapan kullanıcı adları
        private const val SHARED_PREFERENCES_KEY_SAVED_USERNAMES = "saved_usernames"
        /**
         * Cap used by addLastLoggedInUser; once the list grows past it, the oldest entry is
         * dropped.
         */
        private const val maxSavedUsers = 3

        const val DEFAULT_STRING = ""
        const val DEFAULT_BOOLEAN = false
    }

}
