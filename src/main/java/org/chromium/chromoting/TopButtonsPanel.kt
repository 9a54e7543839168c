/*
 * Provides a row of keyboard keys (F1 to F12, Esc, Ctrl, Scroll Lock, Pause, Insert, Delete) as a
 * LinearLayout that every constructor fills through init. Each key click first flashes the button
 * and then sends a press followed by a release through the InputEventSender given to
 * setInputEventSender. Until a non-null sender is set, clicks only change colors. The close button
 * hides the whole panel. f1f12Btn shows or hides the block of F-keys and swaps its own colors to
 * match.
 */
package org.chromium.chromoting

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import com.google.android.flexbox.FlexboxLayout
import com.norvalia.crc.R
import com.norvalia.crc.extensions.visible

class TopButtonsPanel : LinearLayout, View.OnClickListener {
    /**
     * Stays null until setInputEventSender is called; sendKey then does nothing.
     */
    private var mInjector: InputEventSender? = null
    private var fButtonsBlock: FlexboxLayout? = null
    private var closeButton: AppCompatImageButton? = null
    private var f1f12Btn : AppCompatButton? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    fun setInputEventSender(injector: InputEventSender?) {
        mInjector = injector
    }

    /**
     * The layout is inflated without a parent, so its layout params are set here before addView.
     * Otherwise it would get the default params of this LinearLayout.
     */
    private fun init() {
        val view = View.inflate(context, R.layout.element_top_buttons_panel, null)
        view.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        fButtonsBlock = view.findViewById(R.id.f_btns)
        closeButton = view.findViewById(R.id.close)
        closeButton?.setOnClickListener(this)
        f1f12Btn = view.findViewById(R.id.f1f12Btn)

        view.findViewById<AppCompatButton>(R.id.f1).setOnClickListener(this)
        view.findViewById<AppCompatButton>(R.id.f2).setOnClickListener(this)
        view.findViewById<AppCompatButton>(R.id.f3).setOnClickListener(this)
        view.findViewById<AppCompatButton>(R.id.f4).setOnClickListener(this)
        view.findViewById<AppCompatButton>(R.id.f5).setOnClickListener(this)
        view.findViewById<AppCompatButton>(R.id.f6).setOnClickListener(this)
        view.findViewById<AppCompatButton>(R.id.f7).setOnClickListener(this)
        view.findViewById<AppCompatButton>(R.id.f8).setOnClickListener(this)
        view.findViewById<AppCompatButton>(R.id.f9).setOnClickListener(this)
        view.findViewById<AppCompatButton>(R.id.f10).setOnClickListener(this)
        view.findViewById<AppCompatButton>(R.id.f11).setOnClickListener(this)
        view.findViewById<AppCompatButton>(R.id.f12).setOnClickListener(this)

        view.findViewById<AppCompatButton>(R.id.escBtn).setOnClickListener(this)
        view.findViewById<AppCompatButton>(R.id.ctrlBtn).setOnClickListener(this)
        view.findViewById<AppCompatButton>(R.id.scrlkBtn).setOnClickListener(this)
        view.findViewById<AppCompatButton>(R.id.pauseBtn).setOnClickListener(this)
        view.findViewById<AppCompatButton>(R.id.insBtn).setOnClickListener(this)
        view.findViewById<AppCompatButton>(R.id.delBtn).setOnClickListener(this)
        f1f12Btn?.setOnClickListener(this)

        addView(view)
    }

    override fun onClick(v: View?) {
        // Runs before the switch for every click, so the close button and the toggle also pass
        // through highlight.
        highlight(v)
        when (v?.id) {
            R.id.close -> {
                // Hides this whole panel through the visible extension, not just the F-key block.
                visible(false)
            }

            R.id.f1 -> {
                sendKey(KeyEvent.KEYCODE_F1)
            }

            R.id.f2 -> {
                sendKey(KeyEvent.KEYCODE_F2)
            }

            R.id.f3 -> {
                sendKey(KeyEvent.KEYCODE_F3)
            }

            R.id.f4 -> {
                sendKey(KeyEvent.KEYCODE_F4)
            }

            R.id.f5 -> {
                sendKey(KeyEvent.KEYCODE_F5)
            }

            R.id.f6 -> {
                sendKey(KeyEvent.KEYCODE_F6)
            }

            R.id.f7 -> {
                sendKey(KeyEvent.KEYCODE_F7)
            }

            R.id.f8 -> {
                sendKey(KeyEvent.KEYCODE_F8)
            }

            R.id.f9 -> {
                sendKey(KeyEvent.KEYCODE_F9)
            }

            R.id.f10 -> {
                sendKey(KeyEvent.KEYCODE_F10)
            }

            R.id.f11 -> {
                sendKey(KeyEvent.KEYCODE_F11)
            }

            R.id.f12 -> {
                sendKey(KeyEvent.KEYCODE_F12)
            }

            R.id.escBtn -> {
                sendKey(KeyEvent.KEYCODE_ESCAPE)
            }

            R.id.ctrlBtn -> {
                // Ctrl gets its press and release at once, like every other key here, so it is not
                // held down while a later key from this panel is sent.
                sendKey(KeyEvent.KEYCODE_CTRL_LEFT)
            }

            R.id.scrlkBtn -> {
                sendKey(KeyEvent.KEYCODE_SCROLL_LOCK)
            }

            R.id.pauseBtn -> {
                sendKey(KeyEvent.KEYCODE_BREAK)
            }

            R.id.insBtn -> {
                sendKey(KeyEvent.KEYCODE_INSERT)
            }

            R.id.delBtn -> {
                sendKey(KeyEvent.KEYCODE_FORWARD_DEL)
            }

            R.id.f1f12Btn -> {
                // The toggle's colors always take the pair opposite to the block's new state.
                // Hiding the block gives the button the first pair and showing the block gives it
                // the second.
                if (fButtonsBlock?.visibility == View.VISIBLE) {
                    f1f12Btn?.setBackgroundColor(Color.parseColor("#eceef3"))
                    f1f12Btn?.setTextColor(Color.parseColor("#525559"))
                    fButtonsBlock?.visible(false)
                } else {
                    f1f12Btn?.setBackgroundColor(Color.parseColor("#525559"))
                    f1f12Btn?.setTextColor(Color.parseColor("#ffffff"))
                    fButtonsBlock?.visible(true)
                }
            }
        }
    }

    /** Sends the key's press and then its release, so the host does not keep the key held. */
    private fun sendKey(keyCode: Int) {
        // Both events use the KeyEvent(action, code) constructor, so neither carries meta state or
        // a repeat count.
        mInjector?.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        mInjector?.sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
    }

    /**
     * highlight uses this list to decide which way a pressed button's colors flash.
     */
    private val fButtons = listOf<Int>(
        R.id.f1,
        R.id.f2,
        R.id.f3,
        R.id.f4,
        R.id.f5,
        R.id.f6,
        R.id.f7,
        R.id.f8,
        R.id.f9,
        R.id.f10,
        R.id.f11,
        R.id.f12
    )

    // Briefly inverts the button colors to show the press
    private fun highlight(view: View?) {
        // Views that are not AppCompatButton, such as the close image button, become null here, so
        // every later color call is skipped for them.
        val viewBtn = (view as? AppCompatButton)
        when (view?.id) {
            // The toggle is left out because its colors are set in onClick and show the block's
            // state.
            R.id.f1f12Btn -> {
                return
            }

        }

        // F-keys flash to the first color pair and return to the second after 100 ms. Other
        // buttons, such as Esc or Ctrl, do the opposite. The restore sets fixed colors, so rapid
        // taps still end on the same pair.
        if (fButtons.contains(viewBtn?.id)) {
            viewBtn?.setBackgroundColor(Color.parseColor("#eceef3"))
            viewBtn?.setTextColor(Color.parseColor("#525559"))
            // The callback runs on the main thread, where view changes are allowed.
            Handler(Looper.getMainLooper()).postDelayed({
                viewBtn?.setBackgroundColor(Color.parseColor("#525559"))
                viewBtn?.setTextColor(Color.parseColor("#ffffff"))
            }, 100)
        } else {
            viewBtn?.setBackgroundColor(Color.parseColor("#525559"))
            viewBtn?.setTextColor(Color.parseColor("#ffffff"))
            Handler(Looper.getMainLooper()).postDelayed({
                viewBtn?.setBackgroundColor(Color.parseColor("#eceef3"))
                viewBtn?.setTextColor(Color.parseColor("#525559"))
            }, 100)
        }
    }
}
