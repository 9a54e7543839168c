package com.norvalia.crc.extensions

import android.text.Spanned
import androidx.core.text.HtmlCompat
import kotlin.random.Random

private val RANDOM_STRING_CHARS: List<Char> = ('a'..'z') + ('A'..'Z') + ('0'..'9')

/**
 * Parses the string as HTML in the legacy mode, so block elements are separated by blank lines.
 */
fun String.fromHtml(): Spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)

/**
 * A new string of the given length made of ASCII letters and digits, different on each call.
 */
fun getRandomString(length: Int): String =
    (1..length).map { RANDOM_STRING_CHARS[Random.nextInt(RANDOM_STRING_CHARS.size)] }.joinToString("")
