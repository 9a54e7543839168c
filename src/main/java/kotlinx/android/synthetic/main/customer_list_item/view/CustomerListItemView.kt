// Stands in for the accessors of the customer_list_item layout that the removed kotlin-android-extensions
// plugin generated for views; each looks its view up by id on every read.
package kotlinx.android.synthetic.main.customer_list_item.view

import android.view.View
import android.widget.TextView
import com.norvalia.crc.R

val View.customerName: TextView
    get() = findViewById<TextView>(R.id.customerName)!!
