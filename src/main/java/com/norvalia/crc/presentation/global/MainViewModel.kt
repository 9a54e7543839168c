/*
 * Turns a logout event from the system notifier into a signal that the activity uses to show
 * sign-in. It registers with the notifier when the observing lifecycle reaches ON_CREATE and
 * unregisters in onCleared, so events are handled only between those points.
 */
package com.norvalia.crc.presentation.global

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.OnLifecycleEvent
import com.norvalia.crc.model.data.storage.PreferencesManager
import com.norvalia.crc.model.system.notifier.Subscribe
import com.norvalia.crc.model.system.notifier.ThreadMode
import com.norvalia.crc.model.system.notifier.system.SystemEvent
import com.norvalia.crc.model.system.notifier.system.SystemNotifier

class MainViewModel(
    private val systemNotifier: SystemNotifier,
    private val preferencesManager: PreferencesManager
) : BaseViewModel() {

    private val _openSignIn = ActionLiveData<Boolean>()
    val openSignIn: LiveData<Boolean> get() = _openSignIn

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun subscribe() {
        systemNotifier.register(this)
    }

    /**
     * Delivered on the main thread, which setting LiveData.value requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun systemEvent(event: SystemEvent) {
        // Every other event is ignored.
        if (event == SystemEvent.LOGOUT_USER) {
            // Stored preferences are cleared before the signal is raised.
            preferencesManager.delete()
            _openSignIn.value = true
        }
    }

    override fun onCleared() {
        super.onCleared()
        systemNotifier.unregister(this)
    }
}
