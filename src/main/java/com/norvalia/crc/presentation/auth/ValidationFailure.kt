/*
 * Pairs a validation error message with the form field it applies to.
 */
package com.norvalia.crc.presentation.auth

class ValidationFailure(
    val message: String,
    val field: FieldType
) {
    enum class FieldType {
        EMAIL, DOMAIN, LOGIN, PASSWORD
    }
}
