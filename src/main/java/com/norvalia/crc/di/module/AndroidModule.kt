package com.norvalia.crc.di.module

import android.app.Application
import android.content.Context
import androidx.room.Room
import com.norvalia.crc.model.data.storage.PreferencesManager
import com.norvalia.crc.model.data.storage.persistence.CrcDatabase
import com.norvalia.crc.model.system.ResourceManager
import com.norvalia.crc.model.system.Validator
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * The application context and what is built on it: preferences, resources, the field validator
 * and the Room database, one of each per container.
 */
fun androidModule(app: Application) = Kodein.Module("androidModule") {
    bind<Context>() with singleton { app }
    bind<PreferencesManager>() with singleton { PreferencesManager(instance()) }
    bind<ResourceManager>() with singleton { ResourceManager(instance()) }
    bind<Validator>() with singleton { Validator() }
    bind<CrcDatabase>() with singleton {
        Room.databaseBuilder(instance(), CrcDatabase::class.java, DATABASE_NAME).build()
    }
}

private const val DATABASE_NAME = "crc.db"
