// Stands in for the accessors of the list_device_item layout that the removed kotlin-android-extensions
// plugin generated for views; each looks its view up by id on every read.
package kotlinx.android.synthetic.main.list_device_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norvalia.crc.R

val View.btnConnect: ImageView
    get() = findViewById<ImageView>(R.id.btnConnect)!!

val View.deviceName: TextView
    get() = findViewById<TextView>(R.id.deviceName)!!

val View.lastActiveTime: TextView
    get() = findViewById<TextView>(R.id.lastActiveTime)!!

val View.customer: TextView
    get() = findViewById<TextView>(R.id.customer)!!

val View.deviceOwner: TextView
    get() = findViewById<TextView>(R.id.deviceOwner)!!

val View.status: View
    get() = findViewById<View>(R.id.status)!!

val View.osImage: ImageView
    get() = findViewById<ImageView>(R.id.osImage)!!
