/*
 * Provider bindings build a new DeviceListViewModel, DevicesInteractor or DevicesRepository on
 * every retrieval, resolving each constructor argument from the container by type.
 */
package com.norvalia.crc.di.module

import com.norvalia.crc.model.interactor.devices.DevicesInteractor
import com.norvalia.crc.model.repository.devices.DevicesRepository
import com.norvalia.crc.presentation.devices.DeviceListViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

fun devicesListModule() = Kodein.Module("devicesListModule") {
    // Tagged, so lookups must pass the "DeviceListViewModel" tag; an untagged lookup will not
    // match this binding.
    bind<DeviceListViewModel>("DeviceListViewModel") with provider {
        DeviceListViewModel(
                instance(),
                instance(),
                instance()
        )
    }

    /*Device  Interactor*/
    bind() from provider {
        DevicesInteractor(instance())
    }

    /*Device Repository*/
    bind() from provider {
        DevicesRepository(instance(), instance(), instance())
    }
}
