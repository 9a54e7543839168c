/*
 * Builds the app-wide Kodein dependency container from feature modules and prepares key-value
 * storage and the native library at startup. The container is created lazily, on the first read of
 * kodein, so modules are only wired when something resolves a dependency. onCreate runs once per
 * process, before any activity, so Hawk storage is ready before code reads its keys.
 */
package com.norvalia.crc

import com.alvinix.rclib.JniRcLib
import com.norvalia.crc.di.module.androidModule
import com.norvalia.crc.di.module.apiNetworkModule
import com.norvalia.crc.di.module.authModule
import com.norvalia.crc.di.module.authNetworkModule
import com.norvalia.crc.di.module.devicesListModule
import com.norvalia.crc.di.module.filterModule
import com.norvalia.crc.di.module.jniRcLibModule
import com.norvalia.crc.di.module.notifierModule
import com.norvalia.crc.di.module.pinAuthModule
import com.norvalia.crc.di.module.remoteModule
import com.norvalia.crc.di.module.searchModule
import com.norvalia.crc.di.module.startModule
import com.norvalia.crc.di.module.updateAuthModule
import com.norvalia.crc.di.viewmodel.ViewModelFactory
import com.norvalia.crc.presentation.global.MainViewModel
import com.orhanobut.hawk.Hawk
import androidx.lifecycle.ViewModelProvider
import org.chromium.chromoting.jni.JniInterface
import org.kodein.di.DKodein
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

class Application : android.app.Application(), KodeinAware {

    /**
     * Passing false keeps silent overriding off, so a type bound twice across the imported modules
     * makes Kodein throw instead of one binding replacing another.
     */
    override val kodein by Kodein.lazy(false) {
        import(androidModule(this@Application))
        import(notifierModule())
        import(authNetworkModule())
        import(apiNetworkModule())
        import(jniRcLibModule(applicationContext))
        import(startModule())
        import(authModule())
        import(devicesListModule())
        import(searchModule())
        import(filterModule())
        import(remoteModule())
        import(updateAuthModule())
        import(pinAuthModule())

        // A provider builds a new MainViewModel on each lookup; the tag must match the one used
        // when retrieving it.
        bind<MainViewModel>("MainViewModel") with provider { MainViewModel(instance(), instance()) }
        // Singleton, so every lookup shares one factory instance.
        bind<ViewModelProvider.Factory>() with singleton { ViewModelFactory(instance()) }
        bind<DKodein>() with provider { dkodein }
    }

    /**
     * Resolved from the container only when first read.
     */
    private val rcLib: JniRcLib by instance()

    override fun onCreate() {
        super.onCreate()
        // Hawk must be initialized before any Hawk get or put.
        Hawk.init(applicationContext).build()
        JniInterface.loadLibrary(this)
    }
}
