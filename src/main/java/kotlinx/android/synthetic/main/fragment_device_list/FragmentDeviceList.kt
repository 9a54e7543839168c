// Stands in for the accessors of the fragment_device_list layout that the removed kotlin-android-extensions
// plugin generated; each looks its view up by id on every read.
package kotlinx.android.synthetic.main.fragment_device_list

import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.crc.R

val Fragment.toolbar: Toolbar
    get() = requireView().findViewById<Toolbar>(R.id.toolbar)!!

val Fragment.recyclerView: RecyclerView
    get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)!!

val Fragment.devicesCount: TextView
    get() = requireView().findViewById<TextView>(R.id.devicesCount)!!

val Fragment.devicesProgress: ProgressBar
    get() = requireView().findViewById<ProgressBar>(R.id.devicesProgress)!!

val Fragment.progressBar: ProgressBar
    get() = requireView().findViewById<ProgressBar>(R.id.progressBar)!!
