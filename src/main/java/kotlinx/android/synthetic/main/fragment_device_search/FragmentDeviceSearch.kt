// Stands in for the accessors of the fragment_device_search layout that the removed kotlin-android-extensions
// plugin generated; each looks its view up by id on every read.
package kotlinx.android.synthetic.main.fragment_device_search

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.crc.R

val Fragment.recyclerView: RecyclerView
    get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)!!

val Fragment.devicesCount: TextView
    get() = requireView().findViewById<TextView>(R.id.devicesCount)!!
