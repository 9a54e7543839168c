/*
 * Shared constants: a pagination count, Hawk storage keys and an intent extra key.
 */
package com.norvalia.crc

object Constants {

    const val PAGINATION_COUNT = 25

    /**
     * Keys for values kept through Hawk.
     */
    object Hawk {
        const val LAST_SELECTED_REGION = "last_selected_region"
        const val LAST_LOGIN_METHOD = "last_login_method"
        const val CURRENT_AUTH_SETTINGS = "current_auth_settings"
    }

    object Extras {
        const val DEVICE_DATA = "device_data"
    }
}
