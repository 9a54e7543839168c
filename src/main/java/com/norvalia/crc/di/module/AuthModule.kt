/*
 * Registers the sign-in and two-factor screens' dependency graph in Kodein: view models take both
 * auth interactors plus the native library, interactors take the repository and preferences, and
 * the repository takes the API and preferences. Every binding is a provider, so each retrieval
 * builds a fresh object chain. PreferencesManager, AuthApi, ResourceManager, Validator and
 * JniRcLib are resolved from whichever container imports this module.
 */
package com.norvalia.crc.di.module

import com.alvinix.rclib.JniRcLib
import com.norvalia.crc.model.data.server.AuthApi
import com.norvalia.crc.model.data.storage.PreferencesManager
import com.norvalia.crc.model.interactor.auth.EMAuthInteractor
import com.norvalia.crc.model.interactor.auth.NorvaliaAuthInteractor
import com.norvalia.crc.model.repository.auth.AuthRepository
import com.norvalia.crc.model.system.ResourceManager
import com.norvalia.crc.model.system.Validator
import com.norvalia.crc.presentation.auth.SignInViewModel
import com.norvalia.crc.presentation.auth.twoFa.TwoFaViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

fun authModule() = Kodein.Module("authModule") {

    // View models are bound under their class name as tag
    bind<SignInViewModel>(tag = "SignInViewModel") with provider {
        SignInViewModel(
                norvaliaAuthInteractor = instance<NorvaliaAuthInteractor>(),
                emAuthInteractor = instance<EMAuthInteractor>(),
                resourceManager = instance<ResourceManager>(),
                validator = instance<Validator>(),
                prefs = instance<PreferencesManager>(),
                rcLib = instance<JniRcLib>())
    }

    // Needs neither ResourceManager nor Validator, unlike the sign-in view model.
    bind<TwoFaViewModel>(tag = "TwoFaViewModel") with provider {
        TwoFaViewModel(
                norvaliaAuthInteractor = instance<NorvaliaAuthInteractor>(),
                emAuthInteractor = instance<EMAuthInteractor>(),
                rcLib = instance<JniRcLib>())
    }

    // Untagged, with its type inferred from the lambda's return.
    bind() from provider {
        NorvaliaAuthInteractor(
                instance<AuthRepository>(),
                instance<PreferencesManager>()
        )
    }

    bind() from provider {
        EMAuthInteractor(
                instance<AuthRepository>(),
                instance<PreferencesManager>()
        )
    }

    // Because this is a provider, the two interactors never share one AuthRepository.
    bind() from provider { AuthRepository(instance<AuthApi>(), instance<PreferencesManager>()) }
}
