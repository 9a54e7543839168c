/*
 * Extension functions show a Material Snackbar anchored on a view, in short or long duration, with
 * its text and optional action given either as CharSequence values or as string resource IDs.
 * Every variant builds the Snackbar and then restyles its root view the same way before calling
 * show: equal margins on all four sides from dip(8), the bg_snackbar drawable as background, and
 * an elevation from dip(6). config applies only that styling to a Snackbar the caller already made
 * and returns it unshown, so the caller can chain further calls and must call show itself.
 */
package com.norvalia.crc.extensions

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.norvalia.crc.R

/**
 * Null text falls back to an empty string; the action text and listener go straight to setAction,
 * where a null or empty action text or a null listener leaves the action button hidden.
 */
fun View.snack(text: CharSequence?, actionText: CharSequence?, listener: View.OnClickListener?) {
    val snackbar = Snackbar.make(this, text ?: "", Snackbar.LENGTH_SHORT)
        .setAction(actionText, listener)
    val dip = snackbar.context.dip(8)
    // The cast requires the Snackbar view's layout params to be MarginLayoutParams, otherwise it
    // throws ClassCastException before anything is shown.
    val params = snackbar.view.layoutParams as ViewGroup.MarginLayoutParams
    params.setMargins(dip, dip, dip, dip)
    // Assigning the params back makes the view request a new layout, so the margin change takes
    // effect.
    snackbar.view.layoutParams = params
    // Replacing the background drops the Snackbar's default background, so the look comes only
    // from bg_snackbar.
    snackbar.view.background = ContextCompat.getDrawable(snackbar.context, R.drawable.bg_snackbar)
    snackbar.view.elevation = snackbar.context.dip(6).toFloat()
    snackbar.show()
}

/**
 * Both IDs are resolved through this view's resources; a null ID becomes empty text or no action,
 * and an ID that doesn't exist throws Resources.NotFoundException.
 */
fun View.snack(text: Int?, actionText: Int?, listener: View.OnClickListener?) {
    val snackbar = Snackbar.make(
        this,
        text?.let { resources.getText(it) } ?: "",
        Snackbar.LENGTH_SHORT
    )
        .setAction(actionText?.let { resources.getText(it) }, listener)
    val dip = snackbar.context.dip(8)
    val params = snackbar.view.layoutParams as ViewGroup.MarginLayoutParams
    params.setMargins(dip, dip, dip, dip)
    snackbar.view.layoutParams = params
    snackbar.view.background = ContextCompat.getDrawable(snackbar.context, R.drawable.bg_snackbar)
    snackbar.view.elevation = snackbar.context.dip(6).toFloat()
    snackbar.show()
}

/**
 * Message-only variant: passing null to setAction leaves the Snackbar with no action button.
 */
fun View.snack(text: Int?) {
    val snackbar = Snackbar.make(
        this,
        text?.let { resources.getText(it) } ?: "",
        Snackbar.LENGTH_SHORT
    )
        .setAction(null, null)
    val dip = snackbar.context.dip(8)
    val params = snackbar.view.layoutParams as ViewGroup.MarginLayoutParams
    params.setMargins(dip, dip, dip, dip)
    snackbar.view.layoutParams = params
    snackbar.view.background = ContextCompat.getDrawable(snackbar.context, R.drawable.bg_snackbar)
    snackbar.view.elevation = snackbar.context.dip(6).toFloat()
    snackbar.show()
}

/**
 * Same as the CharSequence snack with action, but uses LENGTH_LONG so the bar stays up longer.
 */
fun View.longSnack(text: CharSequence?, actionText: CharSequence?, listener: View.OnClickListener?) {
    val snackbar = Snackbar.make(this, text ?: "", Snackbar.LENGTH_LONG)
        .setAction(actionText, listener)
    val dip = snackbar.context.dip(8)
    val params = snackbar.view.layoutParams as ViewGroup.MarginLayoutParams
    params.setMargins(dip, dip, dip, dip)
    snackbar.view.layoutParams = params
    snackbar.view.background = ContextCompat.getDrawable(snackbar.context, R.drawable.bg_snackbar)
    snackbar.view.elevation = snackbar.context.dip(6).toFloat()
    snackbar.show()
}

fun View.longSnack(text: Int?, actionText: Int?, listener: View.OnClickListener?) {
    val snackbar = Snackbar.make(
        this,
        text?.let { resources.getText(it) } ?: "",
        Snackbar.LENGTH_LONG
    )
        .setAction(actionText?.let { resources.getText(it) }, listener)
    val dip = snackbar.context.dip(8)
    val params = snackbar.view.layoutParams as ViewGroup.MarginLayoutParams
    params.setMargins(dip, dip, dip, dip)
    snackbar.view.layoutParams = params
    snackbar.view.background = ContextCompat.getDrawable(snackbar.context, R.drawable.bg_snackbar)
    snackbar.view.elevation = snackbar.context.dip(6).toFloat()
    snackbar.show()
}

fun View.longSnack(text: Int?) {
    val snackbar = Snackbar.make(
        this,
        text?.let { resources.getText(it) } ?: "",
        Snackbar.LENGTH_LONG
    )
        .setAction(null, null)
    val dip = snackbar.context.dip(8)
    val params = snackbar.view.layoutParams as ViewGroup.MarginLayoutParams
    params.setMargins(dip, dip, dip, dip)
    snackbar.view.layoutParams = params
    snackbar.view.background = ContextCompat.getDrawable(snackbar.context, R.drawable.bg_snackbar)
    snackbar.view.elevation = snackbar.context.dip(6).toFloat()
    snackbar.show()
}

/**
 * The styling steps match the inline ones in the other functions, so a change to margins,
 * background or elevation has to be made in every function to keep them alike.
 */
fun Snackbar.config(): Snackbar {
    val dip = context.dip(8)
    val params = view.layoutParams as ViewGroup.MarginLayoutParams
    params.setMargins(dip, dip, dip, dip)
    view.layoutParams = params
    view.background = ContextCompat.getDrawable(context, R.drawable.bg_snackbar)
    view.elevation = context.dip(6).toFloat()
    return this
}

/**
 * For a null or empty text the bar still appears, just with no message.
 */
fun View.snack(text: CharSequence?) {
    val snackbar = Snackbar.make(this, text ?: "", Snackbar.LENGTH_SHORT)
        .setAction(null, null)
    val dip = snackbar.context.dip(8)
    val params = snackbar.view.layoutParams as ViewGroup.MarginLayoutParams
    params.setMargins(dip, dip, dip, dip)
    snackbar.view.layoutParams = params
    snackbar.view.background = ContextCompat.getDrawable(snackbar.context, R.drawable.bg_snackbar)
    snackbar.view.elevation = snackbar.context.dip(6).toFloat()
    snackbar.show()
}

/**
 * Long-duration counterpart of the CharSequence snack without an action.
 */
fun View.longSnack(text: CharSequence?) {
    val snackbar = Snackbar.make(this, text ?: "", Snackbar.LENGTH_LONG)
        .setAction(null, null)
    val dip = snackbar.context.dip(8)
    val params = snackbar.view.layoutParams as ViewGroup.MarginLayoutParams
    params.setMargins(dip, dip, dip, dip)
    snackbar.view.layoutParams = params
    snackbar.view.background = ContextCompat.getDrawable(snackbar.context, R.drawable.bg_snackbar)
    snackbar.view.elevation = snackbar.context.dip(6).toFloat()
    snackbar.show()
}
