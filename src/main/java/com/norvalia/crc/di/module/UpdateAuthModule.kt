/*
 * Registers UpdateAuthViewModel in a named Kodein module.
 */
package com.norvalia.crc.di.module

import com.norvalia.crc.di.viewmodel.bindViewModel
import com.norvalia.crc.presentation.settings.auth.UpdateAuthViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.provider

fun updateAuthModule() = Kodein.Module("updateAuthModule") {
    // Tagged by simple class name; provider makes a new instance per lookup.
    bindViewModel<UpdateAuthViewModel>() with provider { UpdateAuthViewModel() }
}
