/*
 * Hosts the navigation graph and resets it to the sign-in screen whenever the view model reports a
 * logout. The view model is built lazily through a Kodein-supplied factory and attached as a
 * lifecycle observer, so its ON_CREATE subscription runs; its openSignIn signal then drives the
 * back-stack clearing.
 */
package com.norvalia.crc.presentation.global

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.norvalia.crc.R
import com.norvalia.crc.extensions.observe
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.direct
import org.kodein.di.generic.instance

class MainActivity : AppCompatActivity(), KodeinAware {

    override val kodein by kodein()

    /**
     * Lazy, so the first access in onCreate creates it, with constructor dependencies coming from
     * the injected factory.
     */
    private val viewModel: MainViewModel by lazy {
        val factory = direct.instance<ViewModelProvider.Factory>()
        ViewModelProviders.of(this, factory).get(MainViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Registering here lets MainViewModel.subscribe run on ON_CREATE and hook into the
        // notifier.
        lifecycle.addObserver(viewModel)
        viewModel.openSignIn.observe(this) { action ->
            if (action) {
                // popBackStack returns true while it removed an entry, so the loop ends once
                // nothing is left; the !! assumes the layout holds navHostFragment.
                while (supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.findNavController().popBackStack()) {
                    // remove all back stack
                }
                val navController =
                    supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
                        .findNavController()
                // Sign-in is opened only after the stack has been emptied.
                navController.navigate(R.id.signInFragment)
            }
        }
    }
}
