/*
 * Wires the filter screens into Kodein: three view models get their interactors, and each
 * interactor gets a repository built from CrcApi and PreferencesManager. Every binding here is a
 * provider, so each lookup builds a new object chain, and view models never share an interactor or
 * repository.
 */
package com.norvalia.crc.di.module

import com.norvalia.crc.model.data.server.CrcApi
import com.norvalia.crc.model.data.storage.PreferencesManager
import com.norvalia.crc.model.interactor.devices.DevicesInteractor
import com.norvalia.crc.model.interactor.filters.customer.CustomerInteractor
import com.norvalia.crc.model.interactor.filters.user.UserInteractor
import com.norvalia.crc.model.repository.filters.customer.CustomerRepository
import com.norvalia.crc.model.repository.filters.user.UserRepository
import com.norvalia.crc.model.system.ResourceManager
import com.norvalia.crc.model.system.notifier.filter.FilterNotifier
import com.norvalia.crc.presentation.filters.FilterViewModel
import com.norvalia.crc.presentation.filters.customer.ChooseCustomerViewModel
import com.norvalia.crc.presentation.filters.user.ChooseUserViewModel
import org.kodein.di.Kodein
import com.norvalia.crc.di.viewmodel.bindViewModel
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

fun filterModule() = Kodein.Module(name = "filterModule") {
    // The string tag passed to bindViewModel must match the tag used wherever this view model is
    // looked up, or retrieval fails.
    bindViewModel<FilterViewModel>("FilterViewModel") with provider {
        // FilterNotifier, DevicesInteractor and ResourceManager are not bound here, so some other
        // module loaded into the same container must supply them.
        FilterViewModel(
            instance<UserInteractor>(),
            instance<CustomerInteractor>(),
            instance<DevicesInteractor>(),
            instance<FilterNotifier>()
        )
    }
    bindViewModel<ChooseCustomerViewModel>("ChooseCustomerViewModel") with provider {
        ChooseCustomerViewModel(
            instance<CustomerInteractor>(),
            instance<FilterNotifier>(),
            instance<ResourceManager>()
        )
    }
    // Untyped bind() takes its bound type from the provider's return type, so adding a second
    // CustomerRepository binding without a tag would conflict with this one.
    bind() from provider {
        CustomerRepository(
            instance<CrcApi>(),
            instance<PreferencesManager>()
        )
    }
    bind() from provider {
        CustomerInteractor(
            instance<CustomerRepository>()
        )
    }
    bindViewModel<ChooseUserViewModel>("ChooseUserViewModel") with provider {
        ChooseUserViewModel(
            instance<UserInteractor>(),
            instance<FilterNotifier>()
        )
    }
    bind() from provider {
        UserRepository(
            instance<CrcApi>(),
            instance<PreferencesManager>()
        )
    }
    bind() from provider {
        UserInteractor(
            instance<UserRepository>()
        )
    }
}
