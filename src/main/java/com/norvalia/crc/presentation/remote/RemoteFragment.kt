/*
 * Drives the screen shown while a remote-control session to a chosen device is set up. After its
 * view is created, the fragment reads a Device from navigation arguments, asks RemoteViewModel to
 * start a takeover, and then reacts to the model's view-state flow and its LiveData events by
 * switching the same widgets between connecting, awaiting-approval and error layouts. When the
 * model reports the connection ready, it launches ComodoDesktop for the session and asks the model
 * to disconnect once that activity returns. The window is forced to landscape with no layout
 * limits while the view exists and is set back to portrait in onDestroy.
 */
package com.norvalia.crc.presentation.remote

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.alvinix.rclib.ConnectionError
import com.norvalia.crc.Constants
import com.norvalia.crc.R
import com.norvalia.crc.entity.server.devices.Device
import com.norvalia.crc.extensions.gone
import com.norvalia.crc.extensions.observe
import com.norvalia.crc.model.data.storage.PreferencesManager
import com.norvalia.crc.presentation.global.BaseFragment
import kotlinx.coroutines.flow.collectLatest
import org.chromium.chromoting.ComodoDesktop
import org.kodein.di.direct
import org.kodein.di.generic.instance

class RemoteFragment : BaseFragment() {

    /**
     * The model is built through the Kodein-provided factory on first access, which is onCreate,
     * where it is also registered as a lifecycle observer.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this, direct.instance<ViewModelProvider.Factory>()).get(RemoteViewModel::class.java)
    }

    lateinit var preferencesManager: PreferencesManager

    override val layoutRes: Int
        get() = R.layout.connect_activity

    private var infoLabel : TextView? = null
    private var connInProgressImage :ImageView? = null
    private var connErrorImage : ImageView? = null
    private var btnDisconnect : Button? = null
    private var reconnectBtn : Button? = null
    private var errorButtonsBlock : ConstraintLayout? = null
    private var goBackBtn : Button? = null
    private var connectApproval : ImageView? = null
    private var abortedByUser : ImageView? = null

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment reaches STARTED; whatever result code ComodoDesktop returns, the session
     * is disconnected.
     */
    private val takeoverResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.disconnect()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(viewModel)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These window changes outlive this view and are undone only in onDestroy, which sets
        // portrait whatever the orientation was before.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        infoLabel = view.findViewById(R.id.info_label)
        infoLabel?.setText(R.string.please_wait_while_being_connected)
        connInProgressImage = view.findViewById(R.id.connInProgress)
        connErrorImage = view.findViewById(R.id.connError)
        connectApproval = view.findViewById(R.id.connectApproval)
        abortedByUser = view.findViewById(R.id.abortedByUser)
        errorButtonsBlock = view.findViewById(R.id.errorButtonsBlock)
        btnDisconnect = view.findViewById(R.id.btn_disconnect)
        btnDisconnect?.setOnClickListener {
            viewModel.disconnect()
        }
        reconnectBtn = view.findViewById(R.id.reconnect)
        // The connecting layout is restored before reconnect is requested, so the error buttons
        // are swapped out before any new state arrives.
        reconnectBtn?.setOnClickListener {
            showConnectionUi()
            viewModel.reconnect()
        }
        goBackBtn = view.findViewById(R.id.back_to_main)
        goBackBtn?.setOnClickListener {
            findNavController().popBackStack()
        }

        val deviceData : Device? = (navArgs<RemoteFragmentArgs>().value.device)

        // With no device, observe is never called, so no takeover starts and no observers are
        // attached before the screen is popped.
        if(deviceData == null) {
            Toast.makeText(context, "Wrong device", Toast.LENGTH_SHORT).show()
            findNavController().popBackStack()
        } else {
            observe(deviceData)
        }
    }

    private fun observe(deviceData: Device) {
        // Collection runs only while the view lifecycle is at least STARTED and stops when that
        // view is destroyed; collectLatest drops an unfinished handler when a newer state arrives.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            viewModel.viewState.collectLatest { processViewState(it) }
        }
        // The takeover is requested only after the state collector has been launched.
        viewModel.processAction(RemoteViewAction.StartTakeover(deviceData))
        // Each event handler acts only when getContentOrNullIfUsed yields a non-null value, and
        // these observers are tied to the fragment's own lifecycle rather than the view's.
        viewModel.connOpsReady().observe(this) {
            it.getContentOrNullIfUsed()?.let {
                val intent = Intent(requireContext(), ComodoDesktop::class.java)
                intent.putExtra(Constants.Extras.DEVICE_DATA, deviceData)
                takeoverResult.launch(intent)
            }
        }
        viewModel.onError().observe(this){error ->
            error.getContentOrNullIfUsed()?.let {
                showErrorUi(it)
            }
        }
        viewModel.onRemoteError().observe(this){
            it.getContentOrNullIfUsed()?.let {
                // Whatever the remote error carries, it is shown as UNKNOWN_ERROR.
                showErrorUi(ConnectionError.UNKNOWN_ERROR)
            }
        }
        viewModel.navigationGoBack().observe(this){
            it.getContentOrNullIfUsed()?.let {
                findNavController().popBackStack()
            }

        }
    }

    internal fun processViewState(viewState: RemoteViewState) {
        when (viewState) {
            RemoteViewState.BackPressed -> {
                findNavController().popBackStack()
            }
            RemoteViewState.TakeoverStarted -> {
                showConnectionUi()
            }
            RemoteViewState.WaitingApproval -> {
                showApprovingUi()
            }

            is RemoteViewState.Closed -> {
                showErrorUi(ConnectionError.END_SESSION)
            }
            is RemoteViewState.Error -> {
                // Error states change no widget; their err is only printed to standard output.
                println(viewState.err)
            }
            RemoteViewState.ClientReady -> {
                btnDisconnect?.gone(true)
            }
        }
    }

    /**
     * Needs the fragment's view to exist because of the view!! lookups; the connError image is
     * found again by id rather than through connErrorImage.
     */
    private fun showErrorUi(err: ConnectionError) {
        connInProgressImage?.gone(false)
        connectApproval?.gone(false)
        view!!.findViewById<ImageView>(R.id.connError)?.gone(true)
        btnDisconnect?.gone(false)
        errorButtonsBlock?.gone(true)
        // A later gone call on the same widget overrides the earlier one: for SESSION_REJECTED,
        // connError first receives gone(true) and then gone(false), and abortedByUser receives
        // gone(true).
        val message = when (err) {
            ConnectionError.SESSION_REJECTED -> {
                view!!.findViewById<ImageView>(R.id.connError)?.gone(false)
                abortedByUser?.gone(true)
                getString(R.string.aborted_by_user)
            }
            ConnectionError.SESSION_REJECTED_BY_TIMEOUT -> {
                view!!.findViewById<ImageView>(R.id.connError)?.gone(false)
                abortedByUser?.gone(true)
                getString(R.string.denied_by_timeout)
            }
            else -> {
                // Any other error, such as END_SESSION from a Closed state, fills the disconnected
                // text with err.error().
                getString(R.string.disconnected, err.error())
            }
        }
        infoLabel?.setText(message)
    }

    /**
     * Also used by the reconnect button, so it must undo every widget that showErrorUi and
     * showApprovingUi change.
     */
    private fun showConnectionUi() {
        infoLabel?.setText(R.string.please_wait_while_being_connected)
        connInProgressImage?.gone(true)
        connectApproval?.gone(false)
        abortedByUser?.gone(false)
        view!!.findViewById<ImageView>(R.id.connError)?.gone(false)
        btnDisconnect?.gone(true)
        errorButtonsBlock?.gone(false)
    }

    /**
     * btnDisconnect is left as it was, unlike in the other two layouts.
     */
    private fun showApprovingUi() {
        infoLabel?.setText(R.string.please_wait_for_approval)
        connInProgressImage?.gone(false)
        abortedByUser?.gone(false)
        view!!.findViewById<ImageView>(R.id.connError)?.gone(false)
        connectApproval?.gone(true)
        errorButtonsBlock?.gone(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

}
