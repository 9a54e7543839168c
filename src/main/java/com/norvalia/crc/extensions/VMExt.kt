/*
 * Lazy ViewModel delegates for activities and BaseFragment subclasses that take the
 * ViewModelProvider.Factory from the Kodein container.
 */
package com.norvalia.crc.extensions

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.norvalia.crc.presentation.global.BaseFragment
import org.kodein.di.KodeinAware
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * Nothing is looked up until the first read of the Lazy value, so the Kodein container must be
 * ready by then.
 */
inline fun <reified VM : ViewModel, T> T.viewModel(): Lazy<VM> where T : AppCompatActivity, T : KodeinAware =
    lazy { ViewModelProviders.of(this, direct.instance<ViewModelProvider.Factory>()).get(VM::class.java) }

/**
 * Scoped to the fragment itself, so each fragment gets its own ViewModel.
 */
inline fun <reified VM : ViewModel, T> T.viewModel(): Lazy<VM> where T : BaseFragment, T : KodeinAware =
    lazy { ViewModelProviders.of(this, direct.instance<ViewModelProvider.Factory>()).get(VM::class.java) }
