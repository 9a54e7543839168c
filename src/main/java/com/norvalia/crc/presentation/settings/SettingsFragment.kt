/*
 * Settings screen whose layout BaseFragment inflates from layoutRes; once the view exists, it
 * wires the toolbar's navigation icon to pop the back stack and the passcode row to open the
 * update-auth screen.
 */
package com.norvalia.crc.presentation.settings

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.findNavController
import com.norvalia.crc.R
import com.norvalia.crc.presentation.global.BaseFragment

class SettingsFragment : BaseFragment() {

    override val layoutRes: Int = R.layout.fragment_settings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            findNavController().popBackStack()
        }

        requireView().findViewById<TextView>(R.id.updatePasscode).setOnClickListener {
            // Calls the factory with no argument, so the destination receives isLogin = false in
            // its arguments Bundle.
            findNavController().navigate(SettingsFragmentDirections.actionSettingsFragmentToUpdateAuthFragment())
        }
    }
}
