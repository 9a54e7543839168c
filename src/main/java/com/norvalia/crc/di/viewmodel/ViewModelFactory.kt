package com.norvalia.crc.di.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.kodein.di.DKodein
import org.kodein.di.Kodein
import org.kodein.di.TT
import org.kodein.di.generic.bind

class ViewModelFactory(private val injector: DKodein) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModelName = modelClass.simpleName
        // Looks up a ViewModel tagged with the simple class name. If none is bound, it falls back
        // to reflection, which needs a public no-arg constructor.
        return injector.InstanceOrNull(TT(modelClass), viewModelName) ?: modelClass.newInstance()
    }
}

// View models are tagged with their simple class name so the factory can look them up
inline fun <reified T : ViewModel> Kodein.Builder.bindViewModel(overrides: Boolean? = null) =
    bind<T>(T::class.java.simpleName, overrides)

inline fun <reified T : ViewModel> Kodein.Builder.bindViewModel(tag: String) = bind<T>(tag)
