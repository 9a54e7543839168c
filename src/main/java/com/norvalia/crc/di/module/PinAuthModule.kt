/*
 * Supplies PinAuthViewModel, wiring it to the container's single JniRcLib.
 */
package com.norvalia.crc.di.module

import com.alvinix.rclib.JniRcLib
import com.norvalia.crc.presentation.launch.pin.PinAuthViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

fun pinAuthModule() = Kodein.Module("pinAuthModule") {
    // A provider builds a fresh ViewModel on every lookup, and lookups must pass this same tag to
    // match the binding.
    bind<PinAuthViewModel>(tag = "PinAuthViewModel") with provider {
        PinAuthViewModel(instance<JniRcLib>())
    }
}
