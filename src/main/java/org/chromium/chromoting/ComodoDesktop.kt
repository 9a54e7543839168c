/*
 * Runs the remote desktop session screen. onCreate takes the shared Client, wraps it in an
 * InputEventSender for keys and key combos, and hands the client and its render stub to the
 * DesktopView. The floating menu button, the navigation drawer, the pinned side panel and a chain
 * of bottom sheets all lead into the same helpers for monitors, keyboard, settings and disconnect.
 * Lifecycle callbacks switch the video channel and forward to a capability-manager listener.
 * Capability changes raise input-mode events and start a screen-selection exchange whose replies
 * arrive in onSelectScreen, while layout listeners infer soft keyboard visibility and show or hide
 * the menu controls.
 */
package org.chromium.chromoting

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.transition.Slide
import androidx.transition.TransitionManager

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.norvalia.crc.Constants
import com.norvalia.crc.R
import com.norvalia.crc.entity.server.devices.Device
import com.norvalia.crc.extensions.showAlertDialog
import com.norvalia.crc.extensions.visible

import org.chromium.Const
import org.chromium.chromoting.jni.Client
import org.chromium.chromoting.jni.IClientCallback

import timber.log.Timber

/**
 * Acts as listener for capability changes, select-screen replies and client notices; onCreate
 * registers it with the Client as client callback, onStart adds it to the capability manager and
 * onCapabilitiesChanged registers it for screen selection.
 */
class ComodoDesktop : AppCompatActivity(),
    CapabilityManager.CapabilitiesChangedListener,
    ScreenIdExtensionHandler.OnSelectScreenListener, IClientCallback {


    private var device: Device? = null
    private var mainContainer: ConstraintLayout? = null
    private var pinnedMenu: LinearLayout? = null
    /**
     * Remembers that the user pinned the side panel, so the resize listener can bring the panel
     * back instead of the menu button once the soft keyboard closes.
     */
    private var isPinnedPanelVisible = false
    private var drawerLayout: DrawerLayout? = null
    private var topButtonsPanel: TopButtonsPanel? = null
    private var navigationView: NavigationView? = null
    private var fabMenu: FloatingActionButton? = null
    private var btnDisconnect: FloatingActionButton? = null
    private var mRemoteHostDesktop: DesktopView? = null
    private var mActivityLifecycleListener: ActivityLifecycleListener? = null
    var mClient: Client? = null

    private var mInjector: InputEventSender? = null

    private var mOptionsMenu: Menu? = null

    /**
     * Written only by the resize detector listener; true while the detector's bottom is above the
     * largest bottom seen so far.
     */
    private var mSoftInputVisible = false
    /**
     * When true, onPause leaves the video channel on and the resize listener hides the menu
     * controls as if a keyboard were showing.
     */
    private var mIsInWindowedMode = false

    /**
     * Height the global layout listener last logged against; starting at 0 means the first layout
     * taller than 100 px logs a closed keyboard.
     */
    var mLastContentHeight = 0
    private val stateMonId = "monitorId"
    private val preferenceInputMode = "input_mode"
    private val actionbarAutoHideDelayMs = 3000
    private val actionbarAnimationDurationMs = 250
    /**
     * Raised only inside this class; other code subscribes through onSystemUiVisibilityChanged and
     * onInputModeChanged.
     */
    private val mOnSystemUiVisibilityChanged = Event.Raisable<SystemUiVisibilityChangedEventParameter>()
    private val mOnInputModeChanged = Event.Raisable<InputModeChangedEventParameter>()

    private var mInputMode: InputMode = InputMode.UNKNOWN

    private var mHostTouchCapability: CapabilityManager.HostCapability = CapabilityManager.HostCapability.UNKNOWN

    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Monitor the user asked for; -2 means none chosen yet, and the value survives recreation
     * through onSaveInstanceState under stateMonId.
     */
    private var mMonitorId = -2
    /**
     * Stays false until a select-screen reply reports at least one screen; until then replies only
     * drive enumeration.
     */
    private var mMonitorsEnumerated = false
    /**
     * Screen count from the latest select-screen reply; the monitors menu item is shown only when
     * it is above 1.
     */
    private var totalScreens = 0
    private var mHasPhysicalKeyboard = false
    override fun clientCreated() {
        Timber.i("Client created")
    }

    override fun clientDestroyed() {
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.desktop)
        // The getParcelableExtra overload that takes a class exists only from API 33, so older
        // versions use the untyped call; device stays null if the extra is missing.
        device = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(Constants.Extras.DEVICE_DATA, Device::class.java)
        } else {
            intent.getParcelableExtra(Constants.Extras.DEVICE_DATA)
        }
        mainContainer = findViewById(R.id.mainContainer)
        topButtonsPanel = findViewById(R.id.topButtonsPanel)
        pinnedMenu = findViewById(R.id.pinnedMenu)
        btnDisconnect = findViewById(R.id.btn_disconnect)
        drawerLayout = findViewById(R.id.lDrawer)
        navigationView = findViewById(R.id.nawDrawer)
        // Toggles the end-side drawer: a tap closes it when open and opens it otherwise.
        fabMenu = findViewById<FloatingActionButton>(R.id.menu)?.apply {
            setOnClickListener {
                if (drawerLayout?.isDrawerOpen(GravityCompat.END) == true) {
                    drawerLayout?.closeDrawer(GravityCompat.END)
                } else {
                    drawerLayout?.openDrawer(GravityCompat.END)
                }
            }
        }

        // Same confirmation as disconnect(): only the positive button disconnects from the host
        // and then closes the screen.
        btnDisconnect?.setOnClickListener {
            showAlertDialog(this) {
                setMessage("Disconnect from device?")
                setPositiveButton("Disconnect"){ _, _->
                    mClient?.disconnectFromHost()
                    finish()
                }
                setNegativeButton("Cancel"){_,_->}
            }
        }

        // A transparent scrim keeps the remote desktop fully visible behind the open drawer.
        drawerLayout?.setScrimColor(Color.TRANSPARENT)
        drawerLayout?.addDrawerListener(object: DrawerLayout.DrawerListener{
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }

            override fun onDrawerOpened(drawerView: View) {

            }

            override fun onDrawerClosed(drawerView: View) {

            }

            override fun onDrawerStateChanged(newState: Int) {

            }

        })


        // handleMenu always returns true, so every tapped item counts as handled and shows as
        // selected.
        navigationView?.setNavigationItemSelectedListener { menuItem ->
            handleMenu(menuItem)
        }

        mClient = Client.getInstance()
        mClient?.setClientCallback(this)

        // The sender is built with mClient before the null check, so a missing client is caught on
        // the next line, before any view uses it.
        mInjector = InputEventSender(mClient)
        Preconditions.notNull(mClient)

        topButtonsPanel?.apply {
            setInputEventSender(mInjector)
        }

        // Restores the chosen monitor after recreation; on a fresh start mMonitorId stays -2.
        if (savedInstanceState != null) {
            mMonitorId = savedInstanceState.getInt(stateMonId)
        }

        mRemoteHostDesktop = findViewById(R.id.desktop_view)
        mRemoteHostDesktop?.init(mClient, this, mClient?.renderStub)
        window.setBackgroundDrawable(ColorDrawable(Color.BLACK))

        // The listener obtained under the key "casting" is given the same lifecycle steps as this
        // activity, starting with onActivityCreated right away.
        mActivityLifecycleListener = mClient?.capabilityManager?.onActivityAcceptingListener(this, "casting")
        mActivityLifecycleListener?.onActivityCreated(this, savedInstanceState)
        // Read from the activity's private preferences, falling back to TRACKPAD when nothing is
        // stored.
        mInputMode = initialInputModeValue
        attachSystemUiResizeListener()

        initButtonPanel()
        // Removed again in onDestroy.
        mainContainer?.viewTreeObserver?.addOnGlobalLayoutListener(keyboardLayoutListener)
    }

    private fun initButtonPanel(){
        findViewById<ImageView>(R.id.unpinMenuPanel).setOnClickListener {
            // Clearing the flag makes a later keyboard close bring back the floating button
            // instead of the panel.
            isPinnedPanelVisible = false
            pinUnpinPanel(false)
            fabMenu?.visible(true)
        }

        findViewById<ImageView>(R.id.multimonitorPanel).setOnClickListener {
            showMonitorList()
        }

        findViewById<ImageView>(R.id.actionsPanel).setOnClickListener {
            showActionsBottomSheet()
        }

        findViewById<ImageView>(R.id.windowsPanel).setOnClickListener {

        }

        findViewById<ImageView>(R.id.keyboardPanel).setOnClickListener {
            showKeyboard()
        }

        findViewById<ImageView>(R.id.aboutPanel).setOnClickListener {

        }

        findViewById<ImageView>(R.id.settingsPanel).setOnClickListener {
            showSettings()
        }

        findViewById<ImageView>(R.id.disconnectPanel).setOnClickListener {
            disconnect()
        }


    }

    private fun handleMonitors(){
    }

    private fun showMonitorList(){
        // The sheet's id is treated as one above the host's screen index: monitorId 2 selects
        // screen 1 after 100 ms, while monitorId 0 gives -1 and falls back to screen 0.
        MonitorsBottomSheet(totalScreens, object : MonitorsBottomSheet.IMonitorsCallback{
            override fun switchMonitor(monitorId: Int) {
                if (monitorId - 1 < 0 || monitorId - 1 > totalScreens) {
                    selectScreen(0, 100)
                } else {
                    selectScreen(monitorId -1, 100)
                }
            }

        }).apply {
            show(supportFragmentManager, tag)
        }
    }

    private fun showSettings(){
        SettingsBottomSheet(object : SettingsBottomSheet.ISettingsCallback{
            override fun doSettingsControl() {
               // Opens the control sheet with the current input mode so it can show the present
               // state.
               showControl(mInputMode)
            }

            override fun doSettingsAdvanced() {
                showAdvancedSettings()
            }

            override fun doSettingsInformation() {
            }

        }).apply {
            show(supportFragmentManager, tag)
        }
    }

    private fun showControl(inputMode: InputMode) {
        SettingsControlBottomSheet(inputMode, object : SettingsControlBottomSheet.ISettingsControlCallback{
            // Going back reopens the main settings sheet, so the sheets behave as a navigation
            // chain.
            override fun goBack() {
                showSettings()
            }

            // A remote cursor maps to TRACKPAD and its absence to TOUCH; setInputMode stores the
            // choice and raises the input-mode event.
            override fun enableRemoteCursor(enable: Boolean) {
                if (enable) {
                    setInputMode(InputMode.TRACKPAD)
                } else {
                    setInputMode(InputMode.TOUCH)
                }
            }

        }).apply {
            show(supportFragmentManager, tag)
        }
    }

    private fun showAdvancedSettings(){
       AdvancedSettingsBottomSheet(object : AdvancedSettingsBottomSheet.IAdvancedSettingsCallback{
           override fun doShowConnectionLog() {
           }

           override fun doShowLogFile() {
           }

           // Returns to the main settings sheet.
           override fun openSettings() {
               showSettings()
           }

       }).apply {
           show(supportFragmentManager, tag)
       }
    }

    private fun showActionsBottomSheet(){
        BottomSheetActions(this, device, object : BottomSheetActions.IBottomSheetActionsCallback{
            override fun sendCtrlAltDel() {
                mInjector?.sendCtrlAltDel()
            }

            override fun remoteReboot() {
            }

            override fun disableRemoteInput() {
            }

            override fun lockComputer() {
                // An osType of 3 uses sendWinStationLock; any other value, including a null
                // device, uses sendMacStationLock.
                if (device != null && device?.osType == 3) {
                    mInjector?.sendWinStationLock()
                } else {
                    mInjector?.sendMacStationLock()
                }
            }

        }).show()
    }

    private fun pinUnpinPanel(pin: Boolean) {
        // The slide comes from the end edge, lasts 300 ms and targets only the pinned menu;
        // beginDelayedTransition must run before the visibility change so that the change is
        // animated.
        val slide = Slide(GravityCompat.END)

        slide.apply {
            setDuration(300L)
            addTarget(pinnedMenu!!)
        }

        TransitionManager.beginDelayedTransition(mainContainer!!, slide)

        pinnedMenu?.visible(pin)
    }

    private fun disconnect(){
        showAlertDialog(this) {
            setMessage("Disconnect from device?")
            setPositiveButton("Disconnect"){ _, _->
                mClient?.disconnectFromHost()
                finish()
            }
            setNegativeButton("Cancel"){_,_->}
        }
    }

    private fun handleMenu(menuItem: MenuItem): Boolean {
        // The drawer closes first, so any sheet opened below appears over the desktop rather than
        // the drawer.
        drawerLayout?.closeDrawer(GravityCompat.END)
        when (menuItem.itemId) {
            R.id.nav_monitors -> {
                showMonitorList()
            }

            R.id.nav_keyboard -> {
                showKeyboard()

            }

            R.id.nav_special_keys -> {
                // Special keys are offered through the top buttons panel, which is also shown
                // whenever the keyboard is toggled.
                topButtonsPanel?.visible(true)
            }

            R.id.nav_actions -> {
                showActionsBottomSheet()
            }

            R.id.nav_settings -> {
                showSettings()
            }

            R.id.nav_pin_panel -> {
                // Pinning shows the panel and hides the floating button; the two are kept mutually
                // exclusive here and in the resize listener.
                isPinnedPanelVisible = true
                pinUnpinPanel(true)
                fabMenu?.visible(false)
            }

            R.id.nav_disconnect -> {
                disconnect()
            }
        }
        return true
    }


    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // The monitor id is written before super so it is in the bundle that gets saved.
        savedInstanceState.putInt(stateMonId, mMonitorId)
        super.onSaveInstanceState(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        mActivityLifecycleListener?.onActivityStarted(this)
        // Video is switched on in both onStart and onResume and switched off in onPause and
        // onStop.
        mClient?.enableVideoChannel(true)
        mClient?.capabilityManager?.addListener(this@ComodoDesktop)
    }

    override fun onResume() {
        super.onResume()
        // The filter accepts the REMOTE_COMMAND and CLOSE_REMOTE actions, but commandReceiver only
        // acts on CLOSE_REMOTE.
        registerReceiver(commandReceiver, IntentFilter(Const.RemoteCommand.BroadcastFilter.REMOTE_COMMAND).apply { addAction(Const.RemoteCommand.BroadcastAction.CLOSE_REMOTE) })
        mActivityLifecycleListener?.onActivityResumed(this)
        mClient?.enableVideoChannel(true)
        // isInMultiWindowMode exists from API 24, so the current window mode is replayed to
        // onMultiWindowModeChanged only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            onMultiWindowModeChanged(isInMultiWindowMode)
        }
    }

    override fun onPause() {
        // The pause step is forwarded to the lifecycle listener only when the activity is
        // finishing, not on every pause.
        if (isFinishing()) {
            mActivityLifecycleListener?.onActivityPaused(this)
        }
        super.onPause()
        // In windowed mode the video keeps running while paused, since the desktop stays visible.
        if (!mIsInWindowedMode) {
            mClient?.enableVideoChannel(false)
        }
    }

    override fun onStop() {
        // The capability listener is removed before stopping, mirroring its addition in onStart.
        mClient?.capabilityManager?.removeListener(this)
        mActivityLifecycleListener?.onActivityStopped(this)
        super.onStop()
        mClient?.enableVideoChannel(false)
    }

    override fun onDestroy() {
        unregisterReceiver(commandReceiver)
        mRemoteHostDesktop?.destroy()
        mainContainer?.viewTreeObserver?.removeOnGlobalLayoutListener(keyboardLayoutListener)
        super.onDestroy()
        setResult(RESULT_OK)
    }

    /**
     * Closes the session screen when a CLOSE_REMOTE broadcast arrives; any other action is
     * ignored.
     */
    private val commandReceiver = object: BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            when(intent.action){
                Const.RemoteCommand.BroadcastAction.CLOSE_REMOTE -> {
                    finish()
                }
            }
        }
    }

    override fun onConfigurationChanged(config: Configuration) {
        super.onConfigurationChanged(config)
        setKeyboardState(config)
    }

    private fun setKeyboardState(configuration: Configuration) {
        // A physical keyboard counts only when the configuration reports a QWERTY keyboard that is
        // not hidden; the flag updates only on configuration changes.
        mHasPhysicalKeyboard = configuration.keyboard == Configuration.KEYBOARD_QWERTY
            && configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO
    }

    fun onSystemUiVisibilityChanged(): Event<SystemUiVisibilityChangedEventParameter> {
        return mOnSystemUiVisibilityChanged
    }

    fun onInputModeChanged(): Event<InputModeChangedEventParameter> {
        return mOnInputModeChanged
    }

    private val initialInputModeValue: InputMode
        get() {
            val defaultInputMode = InputMode.TRACKPAD
            // Uses the same preference key that setInputMode writes; a stored name must match an
            // InputMode constant for valueOf to succeed.
            val sharedPref = getPreferences(MODE_PRIVATE)
            val retValueName = sharedPref.getString(preferenceInputMode, defaultInputMode.name)
            return if (retValueName != null) InputMode.valueOf(retValueName) else defaultInputMode
        }

    /**
     * Updates the field, stores the name asynchronously through apply, then raises the event
     * together with the current host touch capability.
     */
    private fun setInputMode(inputMode: InputMode) {
        mInputMode = inputMode
        val sharedPref = getPreferences(MODE_PRIVATE)
        sharedPref.edit().putString(preferenceInputMode, mInputMode.name).apply()
        mOnInputModeChanged.raise(InputModeChangedEventParameter(mInputMode, mHostTouchCapability))
    }

    override fun onCapabilitiesChanged(newCapabilities: List<String?>) {
        // A list containing "touchEvents" marks touch as SUPPORTED and any other list as
        // UNSUPPORTED; the input-mode event is raised even when the mode itself is unchanged.
        if (newCapabilities.contains("touchEvents")) {
            mHostTouchCapability = CapabilityManager.HostCapability.SUPPORTED
        } else {
            mHostTouchCapability = CapabilityManager.HostCapability.UNSUPPORTED
        }
        mOnInputModeChanged.raise(InputModeChangedEventParameter(mInputMode, mHostTouchCapability))

        if (newCapabilities.contains("screenId")) {
            Timber.i("Host is screenId capable -> select primary monitor")
            // The listener is registered before the -2 request, so the reply that starts monitor
            // enumeration reaches onSelectScreen.
            mClient?.capabilityManager?.setOnSelectScreenListener(this)
            mClient?.selectScreen(-2)
        }
    }

    /**
     * A -2 request never overwrites mMonitorId, so enumeration keeps the user's choice; for
     * example selectScreen(1, 100) stores 1 and sends the request 100 ms later on the main thread.
     */
    private fun selectScreen(screenId: Int, delayMillis: Long) {
        Timber.i("selectScreen -> screenId: $screenId, delayMillis: $delayMillis")

        if (screenId != -2) {
            mMonitorId = screenId
        }
        // Switch using a delayed executor
        mHandler.postDelayed({
            mClient?.selectScreen(screenId)
        }, delayMillis)
    }

    fun showKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // toggleSoftInput flips the keyboard, showing it when hidden and hiding it when shown; the
        // top buttons panel is shown either way.
        imm.toggleSoftInput(0, 0)
        topButtonsPanel?.visible(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The lifecycle listener sees every selected item before this activity handles it.
        mActivityLifecycleListener?.onActivityOptionsItemSelected(this, item)
        when (id) {
            // Each mode item switches to the other mode rather than the one its id names.
            R.id.actionbar_trackpad_mode -> {
                setInputMode(InputMode.TOUCH)
                return true
            }
            R.id.actionbar_touch_mode -> {
                setInputMode(InputMode.TRACKPAD)
                return true
            }
            R.id.actionbar_keyboard -> {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.toggleSoftInput(0, 0)
                return true
            }
            R.id.actionbar_hide -> {
                return true
            }
            R.id.actionbar_disconnect, R.id.home -> {
                // Disconnect and home destroy the client here without calling finish.
                mClient?.destroy()
                return true
            }
            R.id.actionbar_send_ctrl_alt_del -> {
                mInjector?.sendCtrlAltDel()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    // Logs keyboard open/close when the content height changes by more than 100 pixels.
    private val keyboardLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val mainView = findViewById<ViewGroup>(android.R.id.content)
        val newContentHeight = mainView.height
        // Changes of 100 px or less are ignored and not stored; for example, going from 1800 to
        // 1000 logs an open keyboard, and going back to 1800 (above 1100) logs a closed one.
        if (mLastContentHeight > newContentHeight + 100) {
            Timber.i("onGlobalLayout: Keyboard is open")
            mLastContentHeight = newContentHeight
        } else if (newContentHeight > mLastContentHeight + 100) {
            Timber.i("onGlobalLayout: Keyboard is closed")
            mLastContentHeight = newContentHeight
        }
    }

    // Tracks whether the soft keyboard is visible from the top and bottom layout
    // positions of the resize detector view.
    private fun attachSystemUiResizeListener() {
        findViewById<View>(R.id.resize_detector).addOnLayoutChangeListener(
            object : View.OnLayoutChangeListener {
                // Largest bottom seen so far, taken as the layout without a soft keyboard; it only
                // ever grows.
                private var mMaxBottomValue = 0
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // Record a new maximum bottom value and skip this pass.
                    if (mMaxBottomValue < bottom) {
                        Timber.i("onLayoutChange(): new mMaxBottomValue=$bottom top=$top")
                        mMaxBottomValue = bottom
                        return
                    }
                    val oldSoftInputVisible = mSoftInputVisible
                    // There is a soft input visible.
                    mSoftInputVisible = bottom < mMaxBottomValue
                    Timber.i("onLayoutChange(): top=" + top + " oldTop=" + oldTop +
                            " bottom=" + bottom + " oldBottom=" + oldBottom +
                            " mMaxBottom=" + mMaxBottomValue + " oldSoftInputVisible=" + oldSoftInputVisible +
                            " mSoftInputVisible=" + mSoftInputVisible)

                    // Keyboard hidden and not windowed: restore the pinned panel or the floating
                    // button and report zero insets.
                    if (!mSoftInputVisible && !mIsInWindowedMode) {
                        if (isPinnedPanelVisible){
                            pinUnpinPanel(true)
                        } else {
                            fabMenu?.visible(true)
                        }
                        mOnSystemUiVisibilityChanged.raise(SystemUiVisibilityChangedEventParameter(0, 0, 0, 0))
                    } else {
                        // Otherwise both controls are hidden and the detector's current bounds are
                        // reported to subscribers.
                        pinUnpinPanel(false)
                        fabMenu?.visible(false)
                        mOnSystemUiVisibilityChanged.raise(
                            SystemUiVisibilityChangedEventParameter(left, top, right, bottom))
                    }
                }
            })
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Back destroys the client and still gets the default handling; every other key goes to
        // the host, and a null injector returns false so the system handles it.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            mClient?.destroy()
            return super.dispatchKeyEvent(event)
        }
        return mInjector?.sendKeyEvent(event) ?: false
    }

    /**
     * Handles replies to selectScreen: the first replies finish enumeration, and later ones
     * confirm the user's choice or fall back to screen 0 when the request failed or is out of
     * range.
     */
    override fun onSelectScreen(requestedScreenId: Int, totalScreens: Int, error: String?) {
        this.totalScreens = totalScreens
        // The monitors menu item is updated on every reply, before any enumeration decision.
        navigationView?.menu?.findItem(R.id.nav_monitors)?.isVisible = totalScreens > 1
        Timber.i("Got SelectScreen response: requestedScreenId=$requestedScreenId, totalScreens=$totalScreens error=$error")

        // First time we are attaching to the host
        if (!mMonitorsEnumerated) {
            // If we have not gotten a reply about the number of screens, we may need to doSelectScreen
            // again
            if (totalScreens == 0) {
                Timber.i("Re-enumerate monitors")
                selectScreen(-2, 100)
            } else { // Switch back to the requested screen id or else default to the primary screen
                // A restored choice is kept while -2 becomes the primary screen: mMonitorId 1
                // selects 1, and -2 selects 0.
                var screenIdToUpdate = mMonitorId
                if (screenIdToUpdate == -2) {
                    screenIdToUpdate = 0
                }
                Timber.i("Monitors enumerated -> add spinner and select monitorId=$screenIdToUpdate")
                mMonitorsEnumerated = true
                selectScreen(screenIdToUpdate, 0)
            }
            return
        }
        if (!TextUtils.isEmpty(error)) {
            Timber.w("Select screenId=$requestedScreenId failed with '$error'")
            // A failed request for an existing screen is retried after 100 ms; for example a
            // failure on screen 1 of 2 retries 1, while screen 2 of 2 falls back to 0.
            if (requestedScreenId < totalScreens) {
                Timber.i("Re-select screenId=$requestedScreenId")
                selectScreen(requestedScreenId, 100)
            } else {  // Default to the primary screen
                Timber.i("Required screen missing on the host. Update spinner and re-select primary monitor")
                selectScreen(0, 0)
            }
        } else if (requestedScreenId >= totalScreens) {
            Timber.i("Required screen missing on the host. Update spinner and re-select primary monitor")
            selectScreen(0, 0)
        } else if (requestedScreenId != -2) {
            Timber.i("Update spinner with screenId=$requestedScreenId")
            mMonitorId = requestedScreenId
        } else {
            // A -2 reply with no error after enumeration also falls back to the primary screen.
            Timber.i("Required screen missing on the host. Update spinner and re-select primary monitor #2")
            selectScreen(0, 0)
        }
    }

}
