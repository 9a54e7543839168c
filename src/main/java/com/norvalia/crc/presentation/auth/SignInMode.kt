package com.norvalia.crc.presentation.auth

enum class SignInMode{
    /**
     * Declaration order fixes the ordinals: NORVALIA is 0, ENDPOINT_MANAGER is 1.
     */
    NORVALIA,
    ENDPOINT_MANAGER
}
