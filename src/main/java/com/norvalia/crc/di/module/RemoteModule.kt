/*
 * Declares a Kodein module that builds a new RemoteViewModel on each request from three
 * dependencies resolved by type.
 */
package com.norvalia.crc.di.module

import com.norvalia.crc.presentation.remote.RemoteViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

fun remoteModule() = Kodein.Module("remoteModule") {

	bind<RemoteViewModel>("RemoteViewModel") with provider {
		RemoteViewModel(
			instance(),
			instance(),
			instance()
		)
	}
}
