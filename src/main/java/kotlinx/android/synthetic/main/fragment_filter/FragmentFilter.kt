// Stands in for the accessors of the fragment_filter layout that the removed kotlin-android-extensions
// plugin generated; each looks its view up by id on every read.
package kotlinx.android.synthetic.main.fragment_filter

import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.norvalia.crc.R
import com.norvalia.crc.widget.filtercategory.FilterCategoryView

val Fragment.toolbar: Toolbar
    get() = requireView().findViewById<Toolbar>(R.id.toolbar)!!

val Fragment.customer: FilterCategoryView
    get() = requireView().findViewById<FilterCategoryView>(R.id.customer)!!

val Fragment.users: FilterCategoryView
    get() = requireView().findViewById<FilterCategoryView>(R.id.users)!!

val Fragment.os: FilterCategoryView
    get() = requireView().findViewById<FilterCategoryView>(R.id.os)!!

val Fragment.status: FilterCategoryView
    get() = requireView().findViewById<FilterCategoryView>(R.id.status)!!

val Fragment.showDevices: Button
    get() = requireView().findViewById<Button>(R.id.showDevices)!!

val Fragment.progressBar: ProgressBar
    get() = requireView().findViewById<ProgressBar>(R.id.progressBar)!!
