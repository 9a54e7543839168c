package com.norvalia.crc.extensions

import android.content.Context
import android.graphics.Typeface
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.FontRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

/**
 * Converts density-independent pixels to whole pixels for this screen, e.g. 8 gives 16 at a
 * density of 2. The fraction is dropped.
 */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

/**
 * Same conversion with the context as an argument. The JVM name keeps it apart from the extension
 * above.
 */
@JvmName("dipOf")
fun dip(context: Context, value: Int): Int = context.dip(value)

/**
 * Resolves a colour resource against the view's context, so themed colour state lists pick the
 * current theme.
 */
fun View.getColor(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)

/**
 * Loads a font resource through ResourcesCompat, which also serves older platforms.
 */
fun Context.getFont(@FontRes id: Int): Typeface? = ResourcesCompat.getFont(this, id)

/**
 * Same with the context as an argument, under its own JVM name.
 */
@JvmName("getFontOf")
fun getFont(context: Context, @FontRes id: Int): Typeface? = context.getFont(id)
