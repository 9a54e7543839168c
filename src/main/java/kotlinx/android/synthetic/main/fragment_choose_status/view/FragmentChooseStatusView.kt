// Stands in for the accessors of the fragment_choose_status layout that the removed kotlin-android-extensions
// plugin generated for views; each looks its view up by id on every read.
package kotlinx.android.synthetic.main.fragment_choose_status.view

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.crc.R

val View.toolbar: Toolbar
    get() = findViewById<Toolbar>(R.id.toolbar)!!

val View.recyclerView: RecyclerView
    get() = findViewById<RecyclerView>(R.id.recyclerView)!!
