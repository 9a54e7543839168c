// Stands in for the accessors of the fragment_sign_in layout that the removed kotlin-android-extensions
// plugin generated; each looks its view up by id on every read.
package kotlinx.android.synthetic.main.fragment_sign_in

import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.norvalia.crc.R

/**
 * Reading any of these before the fragment's view exists, or after it is destroyed, throws from
 * requireView. Each read repeats the lookup, so code that touches the same field many times in a
 * row can keep it in a local.
 */
val Fragment.tilEmail: TextInputLayout
    get() = requireView().findViewById<TextInputLayout>(R.id.tilEmail)!!

val Fragment.tilDomain: TextInputLayout
    get() = requireView().findViewById<TextInputLayout>(R.id.tilDomain)!!

val Fragment.tilLogin: TextInputLayout
    get() = requireView().findViewById<TextInputLayout>(R.id.tilLogin)!!

val Fragment.tilPassword: TextInputLayout
    get() = requireView().findViewById<TextInputLayout>(R.id.tilPassword)!!

/**
 * If the layout lacks the id, the `!!` throws a NullPointerException at the read rather than
 * handing null to the caller. A view of another class under that id fails with a
 * ClassCastException at the same read.
 */
val Fragment.etEmail: TextInputEditText
    get() = requireView().findViewById<TextInputEditText>(R.id.etEmail)!!

val Fragment.etDomain: TextInputEditText
    get() = requireView().findViewById<TextInputEditText>(R.id.etDomain)!!

val Fragment.etLogin: TextInputEditText
    get() = requireView().findViewById<TextInputEditText>(R.id.etLogin)!!

val Fragment.etPassword: TextInputEditText
    get() = requireView().findViewById<TextInputEditText>(R.id.etPassword)!!

val Fragment.showLastUsernames: ImageView
    get() = requireView().findViewById<ImageView>(R.id.showLastUsernames)!!

val Fragment.regionEU: TextView
    get() = requireView().findViewById<TextView>(R.id.regionEU)!!

val Fragment.regionUS: TextView
    get() = requireView().findViewById<TextView>(R.id.regionUS)!!

val Fragment.loginMethod: TextView
    get() = requireView().findViewById<TextView>(R.id.loginMethod)!!

val Fragment.forgotPassword: TextView
    get() = requireView().findViewById<TextView>(R.id.forgotPassword)!!

val Fragment.signUp: TextView
    get() = requireView().findViewById<TextView>(R.id.signUp)!!

/**
 * The accessor reports only the box on screen. Whether remember-me is kept is decided by the code
 * that reads isChecked when signing in.
 */
val Fragment.rememberMe: CheckBox
    get() = requireView().findViewById<CheckBox>(R.id.rememberMe)!!

val Fragment.progressBar: ProgressBar
    get() = requireView().findViewById<ProgressBar>(R.id.progressBar)!!

val Fragment.login_block: LinearLayout
    get() = requireView().findViewById<LinearLayout>(R.id.login_block)!!
