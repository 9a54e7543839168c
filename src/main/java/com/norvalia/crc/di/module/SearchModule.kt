/*
 * Registers Kodein bindings for the search view model, interactor and repository, resolving every
 * constructor argument by type on request.
 */
package com.norvalia.crc.di.module

import com.norvalia.crc.model.interactor.search.SearchDevicesInteractor
import com.norvalia.crc.model.repository.search.SearchDevicesRepository
import com.norvalia.crc.presentation.search.SearchDevicesViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

fun searchModule() = Kodein.Module("searchModule") {

	// Tagged binding: lookups must pass the same tag, and each one gets a new instance.
	bind<SearchDevicesViewModel>("SearchDevicesViewModel") with provider {
		SearchDevicesViewModel(
			instance()
		)
	}

	bind() from provider {
		SearchDevicesInteractor(
			instance(),
			instance()
		)
	}

	bind() from provider {
		SearchDevicesRepository(
			instance()
		)
	}

}
