/*
 * Binds a list of Device records into `list_device_item` rows. Each row shows the name,
 * last-active time, customer, logged-in user and OS icon, and has a connect button. The button's
 * tint and click route to the IConnectRc callback (connect or unsupportedDevice) depend on the
 * device's tools and online state. While attached to a RecyclerView the adapter is registered with
 * PresenceNotifier, and every presence event redraws all rows. Callers replace the contents by
 * assigning `devices`.
 */
package com.norvalia.crc.presentation.devices

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.crc.R
import com.norvalia.crc.entity.server.devices.Device
import com.norvalia.crc.extensions.isRemoteFeaturesEnough
import com.norvalia.crc.extensions.dip
import com.norvalia.crc.model.system.notifier.Subscribe
import com.norvalia.crc.model.system.notifier.ThreadMode
import com.norvalia.crc.model.system.notifier.presence.PresenceEvent
import com.norvalia.crc.model.system.notifier.presence.PresenceNotifier
import com.norvalia.crc.widget.swipe.SwipeLayout
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.list_device_item.view.*
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance
import timber.log.Timber

class DeviceListAdapter(context: Context, private val callback: IConnectRc) :
    RecyclerView.Adapter<DeviceListAdapter.ViewHolder>(),
    KodeinAware {

    /**
     * The getter hands out the internal list itself, not a copy. A reference read earlier
     * therefore shows the new contents after a later assignment. The setter copies the given items
     * in and rebinds every row.
     */
    var devices: List<Device>
        get() = deviceList
        set(value) {
            deviceList.clear()
            deviceList.addAll(value)
            notifyDataSetChanged()
        }
    private val deviceList: ArrayList<Device> = arrayListOf()
    /**
     * Resolved through Kodein from the container obtained via the constructor's context.
     */
    private val presenceNotifier by instance<PresenceNotifier>()
    override val kodein by kodein(context)
    private var lastSwipeLayout: SwipeLayout? = null
    private var swipedPos = -1

    // Registered while a RecyclerView shows this adapter, so the notifier does not keep it and its
    // context once it is replaced or removed.
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        presenceNotifier.register(this)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        presenceNotifier.unregister(this)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.list_device_item, parent, false)
        )
    }


    /**
     * The event's content is not inspected. Any presence change rebinds every visible row, so
     * online colours and owner labels are read again from the Device objects.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPresenceChanged(presenceEvent: PresenceEvent) {
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindDevice(devices[position])
        // `itemCount - 1` is the last index, so with 5 items the row at position 4 gets the
        // last-row margins.
        holder.setMargins(position,itemCount-1)
    }

    override fun getItemCount(): Int {
        return devices.size
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }




    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Holders are recycled, so every branch below sets both the click listener and the tint. A
         * reused row then never keeps the previous device's action or colour.
         */
        fun bindDevice(device: Device) {
            itemView.findViewById<ConstraintLayout>(R.id.rootLayout).clipToOutline = true
            val checkToolsEnough = device.tools.isRemoteFeaturesEnough()
            Timber.i("${device.name} --> tools: ${device.tools}, isRemoteFeaturesEnough: ${checkToolsEnough}")
            // Unsupported tools win regardless of online state. Only devices with enough tools
            // reach the online and offline branches, so exactly one branch runs.
            when {
                !checkToolsEnough -> {
                    itemView.btnConnect.setOnClickListener { callback.unsupportedDevice(device) }
                    itemView.btnConnect.imageTintList = ContextCompat.getColorStateList(
                        itemView.context,
                        R.color.not_supported_device
                    )
                }
                // If current device is in online
                //           *****                    (Tools must be enough for remote)
                device.isDeviceOnline && checkToolsEnough -> {
                    itemView.btnConnect.setOnClickListener { callback.connect(device) }
                    itemView.btnConnect.imageTintList = ContextCompat.getColorStateList(
                        itemView.context,
                        R.color.state_online
                    )
                }
                !device.isDeviceOnline && checkToolsEnough -> {
                    // Offline supported devices get no click action; clearing the listener drops
                    // one left from an earlier bind.
                    itemView.btnConnect.setOnClickListener(null)
                    itemView.btnConnect.imageTintList = ContextCompat.getColorStateList(
                        itemView.context,
                        R.color.inactiveText
                    )
                }


            }
            itemView.deviceName.text = device.name
            // The value is multiplied by 1000 because Date expects milliseconds; for example, 60
            // becomes 60000 ms.
            itemView.lastActiveTime.text = sdf.format(Date(device.wasActiveAt * 1000))
            itemView.customer.text = device.customer?.name
            val loggedInAsUser = device.loggedInUser
            itemView.status.setBackgroundColor(
                if (device.isDeviceOnline) {
                    itemView.deviceOwner.visibility = View.VISIBLE
                    Color.parseColor("#5cb61a")
                } else {
                    // INVISIBLE rather than GONE keeps the owner label's space, so the row layout
                    // does not shift between online and offline devices.
                    itemView.deviceOwner.visibility = View.INVISIBLE
                    Color.parseColor("#919497")
                }
            )
            itemView.deviceOwner.text = device.loggedInUser
            // Any osType other than 3 or 4 falls back to the linux icon.
            when(device.osType){
                3 -> itemView.osImage.setImageResource( R.drawable.ic_os_windows_24dp )
                4 -> itemView.osImage.setImageResource( R.drawable.ic_os_apple_24dp )
                else -> itemView.osImage.setImageResource( R.drawable.ic_os_linux_24dp )
            }



        }

        /**
         * Each holder owns its own formatter, fixed to the default locale at the time the holder
         * is created.
         */
        private val sdf = SimpleDateFormat(DATE_FORMAT, Locale.getDefault())

        /**
         * Position 0 gets top 1 and bottom 4, the last position gets top 4 and bottom 8, and the
         * rest get 4 and 4. In a one-item list, position 0 equals lastPosition 0; the first branch
         * wins, so that row's bottom margin is 4, not 8.
         */
        fun setMargins(position: Int, lastPosition: Int) {
            val params = itemView.layoutParams as RecyclerView.LayoutParams
            if (position == 0) {
                params.topMargin = dip(itemView.context, FIRST_MARGIN_TOP)
                params.bottomMargin = dip(itemView.context, MARGIN_BOTTOM)
            } else if (position == lastPosition) {
                params.topMargin = dip(itemView.context, MARGIN_TOP)
                params.bottomMargin = dip(itemView.context, LAST_MARGIN_BOTTOM)

            } else {
                params.topMargin = dip(itemView.context, MARGIN_TOP)
                params.bottomMargin = dip(itemView.context, MARGIN_BOTTOM)
            }
            // Assigning the params back makes the view apply the changed margins.
            itemView.layoutParams = params


        }

        /**
         * ObjectAnimator sets `offset` on the SwipeLayout by reflection, so the target needs an
         * Int setter of that name. With a single value it animates from the current offset to the
         * given one over SHIFT_DURATION milliseconds.
         */
        private fun shift(offset: Int, target: SwipeLayout) {
            val animator = ObjectAnimator()
            animator.target = target
            animator.propertyName = ("offset")
            animator.interpolator = LinearInterpolator()
            animator.setIntValues(offset)
            animator.duration = DeviceListAdapter.SHIFT_DURATION
            animator.start()
        }


    }

    /**
     * Margin values are passed through `dip` with the item's context before being used.
     */
    companion object {
        private const val DATE_FORMAT = "MMM dd, yyyy HH:mm"
        private const val SHIFT_DURATION = 10L
        private const val MARGIN_BOTTOM = 4
        private const val MARGIN_TOP = 4
        private const val FIRST_MARGIN_TOP = 1
        private const val LAST_MARGIN_BOTTOM = 8

    }
}
