/*
 * Starts the native library in viewModelScope without awaiting it and at once emits a navigation
 * id, which PinAuthFragment observes to reach the device list.
 */
package com.norvalia.crc.presentation.launch.pin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alvinix.rclib.JniRcLib
import com.norvalia.crc.R
import com.norvalia.crc.presentation.global.ActionLiveData
import com.norvalia.crc.presentation.global.BaseViewModel
import kotlinx.coroutines.launch

class PinAuthViewModel(
    private val jniRcLib: JniRcLib
) : BaseViewModel() {
    
    //<editor-fold desc="LiveData">
    private val _navigationAction: MutableLiveData<Int> = ActionLiveData()
    val navigationAction: LiveData<Int>
        get() = _navigationAction
    
    //</editor-fold>
    
    fun continueStart() {
        viewModelScope.launch {
            jniRcLib.init()
        }
        // Uses setValue, so continueStart must be called on the main thread.
        _navigationAction.value = R.id.actionStartFragmentToDeviceListFragment
    }
}
