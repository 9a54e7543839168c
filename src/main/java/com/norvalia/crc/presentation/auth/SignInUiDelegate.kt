/*
 * Drives the sign-in screen's views for a host that passes in the inflated layout through
 * attachView and calls detachView when done. The delegate keeps a single nullable view reference.
 * Each other public method reads that reference and does nothing when it is null, and the two
 * popup methods then return null. A sign-in click reaches the host through IViewCallback.login
 * only while the agreement checkbox is ticked. showNorvalia and showEm switch between the two
 * sign-in modes, while showLoginMethodPopup only reports the picked mode to its lambda and leaves
 * the switch to the caller.
 */
package com.norvalia.crc.presentation.auth

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.textfield.TextInputEditText
import com.norvalia.crc.R
import com.norvalia.crc.extensions.dip
import com.norvalia.crc.extensions.fromHtml
import com.norvalia.crc.extensions.getColor
import com.norvalia.crc.extensions.gone

/**
 * The constructor callback gets only sign-in requests; the mode popup takes its own lambda per
 * call.
 */
class SignInUiDelegate(private val callback: IViewCallback) {
    fun attachView(view: View) {
        this.view = view
        // This listener reads this.view when clicked, not the attached parameter, so after
        // detachView a click starts nothing.
        view.findViewById<TextView>(R.id.eula_link).setOnClickListener {
            val intent = Intent()
            intent.setDataAndType(Uri.parse("https://www.vendor.example/downloads/eula.pdf"), "application/pdf")
            // NO_HISTORY keeps the PDF viewer off the back stack once the user leaves it.
            intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
            // With no app able to show a PDF, the exception is logged and nothing opens.
            try {
                this.view?.context?.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
        val signInButton = view.findViewById<Button>(R.id.signInBtn)
        val checkbox = view.findViewById<CheckBox>(R.id.accept_eula)

        // The button and checkbox are looked up once here, so the listener keeps using these
        // instances even if setters later change other views.
        signInButton.setOnClickListener {
            if (checkbox.isChecked) {
                callback.login()
            } else {
                // Blink the checkbox tint to point at the unaccepted agreement
                checkbox.buttonTintList = ContextCompat.getColorStateList(view.context, R.color.errorTextColor)
                // Each nested post fires 500 ms after the one before it. The tint goes to error at
                // 0 ms, border at 500, error at 1000 and border at 1500. These lambdas use the
                // attach-time view parameter, so they still run after detachView.
                Handler(Looper.getMainLooper()).postDelayed({
                    checkbox.buttonTintList = ContextCompat.getColorStateList(view.context, R.color.authCheckboxBorder)
                    Handler(Looper.getMainLooper()).postDelayed({
                        checkbox.buttonTintList = ContextCompat.getColorStateList(view.context, R.color.errorTextColor)
                        Handler(Looper.getMainLooper()).postDelayed({
                            checkbox.buttonTintList = ContextCompat.getColorStateList(view.context, R.color.authCheckboxBorder)
                        }, 500)
                    }, 500)
                }, 500)
            }

        }
    }

    /**
     * Listeners set in attachView stay on their views; only the delegate's reference is cleared.
     */
    fun detachView() {
        view = null
    }

    /**
     * Builds "<login_with> <method name>", with the method name bold and white.
     */
    fun setLoginMethodText(mode: SignInMode) {
        view?.let { v ->
            v.findViewById<TextView>(R.id.loginMethod).setText(R.string.login_with)
            v.findViewById<TextView>(R.id.loginMethod).append(" ")

            val itemText =
                if (mode == SignInMode.NORVALIA) {
                    SpannableStringBuilder(v.context.getString(R.string.login_method_norvalia))
                } else {
                    SpannableStringBuilder(v.context.getString(R.string.login_method_em))
                }

            val typeface = ResourcesCompat.getFont(v.context, R.font.roboto_bold)
            // StyleSpan takes only the font's style flags, not the font itself. The !! throws if
            // getFont returns null.
            val boldSpan = StyleSpan(typeface!!.style)
            val colorSpan = ForegroundColorSpan(Color.WHITE)
            // Both spans cover the whole method name, from 0 to its length.
            itemText.setSpan(boldSpan, 0, itemText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            itemText.setSpan(colorSpan, 0, itemText.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            v.findViewById<TextView>(R.id.loginMethod).append(itemText)
        }
    }

    /**
     * Styles the EU and US labels as a two-part toggle. The chosen label gets a white fill and the
     * dirtyBlue text color, and the other gets the unselected colors. A name other than "EU" or
     * "US" changes nothing.
     */
    fun selectRegion(regionName: String) {
        view?.let { v ->
            val selectedBackgroundDrawable =
                GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    setColor(v.getColor(R.color.white))
                }
            val unselectedBackgroundDrawable =
                GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    setColor(v.getColor(R.color.unselectedBlockBackground))
                }
            // REGION_BUTTON_RADIUS is in dp, and dip turns it into the pixel radius the drawable
            // needs.
            val radius = v.context.dip(REGION_BUTTON_RADIUS).toFloat()
            if (regionName == "EU") {
                selectedBackgroundDrawable.cornerRadii = floatArrayOf(
                    radius,
                    radius,
                    0f,
                    0f,
                    0f,
                    0f,
                    radius,
                    radius
                )
                unselectedBackgroundDrawable.cornerRadii = floatArrayOf(
                    0f,
                    0f,
                    radius,
                    radius,
                    radius,
                    radius,
                    0f,
                    0f
                )
                v.findViewById<TextView>(R.id.regionUS).background = unselectedBackgroundDrawable
                v.findViewById<TextView>(R.id.regionUS).setTextColor(v.getColor(R.color.inactiveText))
                v.findViewById<TextView>(R.id.regionEU).setTextColor(ContextCompat.getColor(v.context, R.color.dirtyBlue))
                v.findViewById<TextView>(R.id.regionEU).background = selectedBackgroundDrawable
            } else if (regionName == "US") {
                // This mirrors the EU case, with US selected and rounded on the right and EU
                // rounded on the left.
                selectedBackgroundDrawable.cornerRadii = floatArrayOf(
                    0f,
                    0f,
                    radius,
                    radius,
                    radius,
                    radius,
                    0f,
                    0f
                )
                unselectedBackgroundDrawable.cornerRadii = floatArrayOf(
                    radius,
                    radius,
                    0f,
                    0f,
                    0f,
                    0f,
                    radius,
                    radius
                )
                v.findViewById<TextView>(R.id.regionEU).background = unselectedBackgroundDrawable
                v.findViewById<TextView>(R.id.regionEU).setTextColor(v.getColor(R.color.inactiveText))
                v.findViewById<TextView>(R.id.regionUS).setTextColor(ContextCompat.getColor(v.context, R.color.dirtyBlue))

                v.findViewById<TextView>(R.id.regionUS).background = selectedBackgroundDrawable
            }
        }
    }

    /**
     * Returns the shown popup so the caller can dismiss it, or null when no view is attached.
     */
    fun showLoginMethodPopup(
        currentMethod: SignInMode,
        callback: (mode: SignInMode) -> Unit
    ): PopupWindow? {
        view?.let { v ->
            val popupWindow = PopupWindow(v.context)
            val layout =
                LayoutInflater.from(v.context)
                    .inflate(R.layout.auth_signin_method, v as ViewGroup, false)
            // The checkmark goes in the end slot of the row for the current mode only.
            if (currentMethod == SignInMode.NORVALIA) {
                layout.findViewById<TextView>(R.id.norvalia).setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_checkmark_24dp,
                    0
                )
            } else {
                layout.findViewById<TextView>(R.id.em).setCompoundDrawablesRelativeWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_checkmark_24dp,
                    0
                )
            }
            layout.findViewById<TextView>(R.id.norvalia).setOnClickListener {
                // Choosing the mode already in use only closes the popup, without calling the
                // lambda.
                if (currentMethod != SignInMode.NORVALIA) {
                    callback(SignInMode.NORVALIA)
                }
                popupWindow.dismiss()
            }
            layout.findViewById<TextView>(R.id.em).setOnClickListener {
                if (currentMethod != SignInMode.ENDPOINT_MANAGER) {
                    callback(SignInMode.ENDPOINT_MANAGER)
                }
                popupWindow.dismiss()
            }
            popupWindow.setBackgroundDrawable(null)
            popupWindow.contentView = layout
            popupWindow.width = v.context.dip(200)
            popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Focusable lets the popup take focus, so key events such as back reach it.
            popupWindow.isFocusable = true
            // The popup drops down below the login-method label.
            popupWindow.showAsDropDown(v.findViewById<TextView>(R.id.loginMethod))
            return popupWindow
        }
        return null
    }

    /**
     * Sets the label to NORVALIA and passes each of the four views the opposite gone flag from
     * showEm.
     */
    fun showNorvalia() {
        view?.apply {
            setLoginMethodText(SignInMode.NORVALIA)
            this.findViewById<RelativeLayout>(R.id.norvaliaBlock).gone(true)
            this.findViewById<LinearLayout>(R.id.regions).gone(true)
            this.findViewById<TextView>(R.id.forgotPassword).gone(true)
            this.findViewById<RelativeLayout>(R.id.emBlock).gone(false)
            // The sign-up text is an HTML string resource turned into styled text by fromHtml.
            findViewById<TextView>(R.id.signUp).text = context.getString(R.string.new_to_norvalia).fromHtml()
        }
    }

    /**
     * Mirror of showNorvalia for ENDPOINT_MANAGER, with every gone flag inverted.
     */
    fun showEm() {
        view?.apply {
            setLoginMethodText(SignInMode.ENDPOINT_MANAGER)
            this.findViewById<RelativeLayout>(R.id.norvaliaBlock).gone(false)
            this.findViewById<LinearLayout>(R.id.regions).gone(false)
            this.findViewById<TextView>(R.id.forgotPassword).gone(false)
            this.findViewById<RelativeLayout>(R.id.emBlock).gone(true)
            findViewById<TextView>(R.id.signUp).text = context.getString(R.string.new_to_em).fromHtml()
        }
    }

    /**
     * Shows the given usernames in a dropdown under the email field. It returns the popup, or null
     * without a view. An empty list still shows a popup with no rows.
     */
    fun showUsernamesPopup(usernames: List<String>): ListPopupWindow? {
        view?.apply {
            val listPopup = ListPopupWindow(this.context)
            listPopup.setAnchorView(findViewById<TextInputEditText>(R.id.etEmail))
            val adapter =
                ArrayAdapter<String>(
                    this.context,
                    android.R.layout.simple_spinner_dropdown_item,
                    usernames
                )
            listPopup.setAdapter(adapter)
            listPopup.setOnItemClickListener { _, _, position, _ ->
                findViewById<TextInputEditText>(R.id.etEmail).setText(usernames[position])
                listPopup.dismiss()
            }
            listPopup.show()
            return listPopup
        }
        return null
    }

    /**
     * The host implements this to run the actual sign-in.
     */
    interface IViewCallback {
        fun login()
    }

    /**
     * Set by attachView and cleared by detachView. Every method reads it before touching the UI.
     */
    private var view: View? = null

    companion object {
        /**
         * Corner radius of the region toggle, in dp.
         */
        private const val REGION_BUTTON_RADIUS = 4
    }
}
