/*
 * Splash screen that checks network reachability before starting the app flow, then routes onward
 * from view-model events. A check starts on a reload tap, on a network-change callback from the
 * base fragment, or when the view model asks for one. It passes the active network's socket
 * factory to the view model, whose result either calls start or shows the offline layout. Two
 * layouts are toggled so that one is shown at a time.
 */
package com.norvalia.crc.presentation.launch

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.norvalia.crc.R
import com.norvalia.crc.extensions.observe
import com.norvalia.crc.extensions.visible
import com.norvalia.crc.presentation.global.BaseFragment
import org.kodein.di.direct
import org.kodein.di.generic.instance

class StartFragment : BaseFragment() {
    override val layoutRes: Int = R.layout.fragment_splash

    /**
     * Lazy; first created in onCreate through addObserver, using the injected factory.
     */
    private val viewModel: StartViewModel by lazy {
        val factory = direct.instance<ViewModelProvider.Factory>()
        ViewModelProviders.of(this, factory).get(StartViewModel::class.java)
    }
    /**
     * Set in onViewCreated and used with safe calls, so calls made before the view exists do
     * nothing.
     */
    private var reloadButton: Button? = null
    private var normalSplash: ConstraintLayout? = null
    private var noConnectionSplash: ConstraintLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observing the fragment lifecycle, not the view's, binds the view model's hooks once per
        // fragment.
        lifecycle.addObserver(viewModel)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        reloadButton = view.findViewById(R.id.reloadBtn)
        normalSplash = view.findViewById(R.id.normalSplash)
        noConnectionSplash = view.findViewById(R.id.noConnectionSplash)
        reloadButton?.setOnClickListener {
            prepareNetworkCheckup()
        }
        // Each observer acts only when getContentOrNullIfUsed returns content and uses
        // viewLifecycleOwner, so it detaches when the view is destroyed.
        viewModel.onAuthPin().observe(viewLifecycleOwner) {
            it.getContentOrNullIfUsed()?.let {
                findNavController().navigate(StartFragmentDirections.actionStartFragmentToPinAuthFragment())
            }
        }
        viewModel.onAuthFlow().observe(viewLifecycleOwner) {
            it.getContentOrNullIfUsed()?.let {
                findNavController().navigate(StartFragmentDirections.actionStartFragmentToPinAuthFragment())
            }
        }
        viewModel.checkConnectionRequest().observe(viewLifecycleOwner){
            it.getContentOrNullIfUsed()?.let {
                prepareNetworkCheckup()
            }
        }
        // A true result starts the flow; false shows the offline layout.
        viewModel.onConnectionResult().observe(viewLifecycleOwner){
            it.getContentOrNullIfUsed()?.let {
                if (it) {
                    viewModel.start()
                } else {
                    showNoNetworkSplash()
                }
            }
        }
        // Directions emitted here are passed straight to the nav controller.
        viewModel.navigationAction.observe(viewLifecycleOwner) { action ->
            findNavController().navigate(action)
        }
    }

    private fun prepareNetworkCheckup(){
        // Switching back to the normal layout first lets a retry from the offline screen show
        // progress while checking.
        showNormalSplash()
        val connectivityManager =
            requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetwork is null when there is no default network, and then the offline layout is
        // shown without asking the view model.
        val socketFactory = connectivityManager.activeNetwork?.socketFactory
        if (socketFactory != null) {
            viewModel.doCheckConnection(socketFactory)
        } else {
            showNoNetworkSplash()
        }
    }

    private fun showNoNetworkSplash() {
        normalSplash?.visible(false)
        noConnectionSplash?.visible(true)
    }

    private fun showNormalSplash() {
        normalSplash?.visible(true)
        noConnectionSplash?.visible(false)
    }

    /**
     * The availability flag is not read; every change starts a fresh check.
     */
    override fun onNetworkChanged(isNetworkAvailable: Boolean) {
        prepareNetworkCheckup()
    }
}
