// Stand-in for the remote-desktop client library, which can't be had here.
package org.chromium.chromoting

import android.content.Context
import android.util.AttributeSet
import android.view.View
import org.chromium.chromoting.jni.Client

/**
 * The area the host's desktop would be shown in. It draws nothing, and follows the input mode
 * that its activity raises, which decides how touches would reach the host.
 */
class DesktopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var inputMode = InputMode.UNKNOWN
        private set

    private var desktop: ComodoDesktop? = null
    private val onInputModeChanged: (InputModeChangedEventParameter) -> Unit = { inputMode = it.inputMode }

    fun init(client: Client?, desktop: ComodoDesktop, renderStub: RenderStub?) {
        this.desktop = desktop
        desktop.onInputModeChanged().add(onInputModeChanged)
    }

    fun destroy() {
        desktop?.onInputModeChanged()?.remove(onInputModeChanged)
        desktop = null
    }
}
