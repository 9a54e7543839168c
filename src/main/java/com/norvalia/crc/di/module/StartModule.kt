/*
 * Kodein module supplying StartViewModel under its string tag, built anew per request from two
 * dependencies resolved by type.
 */
package com.norvalia.crc.di.module

import com.norvalia.crc.presentation.launch.StartViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

fun startModule() = Kodein.Module("startModule") {

	bind<StartViewModel>("StartViewModel") with provider {
		StartViewModel(
			instance(),
			instance()
		)
	}
}
