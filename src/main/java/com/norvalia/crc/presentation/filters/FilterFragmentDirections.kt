/*
 * Supplies argument-free NavDirections for five actions that lead away from the filter screen. The
 * private constructor leaves the companion functions as the only way in. FilterFragment navigates
 * by action id with its own argument bundles and does not call these functions.
 */
package com.norvalia.crc.presentation.filters

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.norvalia.crc.R

class FilterFragmentDirections private constructor() {
    companion object {
        fun actionFilterFragmentToChooseOsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.actionFilterFragmentToChooseOsFragment)

        fun actionFilterFragmentToChooseStatusFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.actionFilterFragmentToChooseStatusFragment)

        fun actionFilterFragmentToChooseCustomerFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.actionFilterFragmentToChooseCustomerFragment)

        fun actionFilterFragmentToChooseUserFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.actionFilterFragmentToChooseUserFragment)

        /**
         * The last-activity action has no matching row in FilterFragment's listeners.
         */
        fun actionFilterFragmentToChooseLastActivityFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.actionFilterFragmentToChooseLastActivityFragment)
    }
}
