/*
 * Gives view models a one-shot failure message channel and a progress flag. Subclasses write these
 * values, and views read them as LiveData.
 */
package com.norvalia.crc.presentation.global

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

abstract class BaseViewModel : ViewModel(), LifecycleObserver {


    protected val failure = ActionLiveData<String>()
    protected val showProgress = MutableLiveData<Boolean>()

    val onFailure: LiveData<String>
        get() = failure


    val onShowProgress: LiveData<Boolean>
        get() = showProgress
}
