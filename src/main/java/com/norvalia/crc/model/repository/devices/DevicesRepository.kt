/*
 * Loads device lists from the server and caches them in the local database. getDevices turns the
 * filter selections into a device list request, and searchDevices uses it to fetch the first page
 * only. storeDevices splits each server device into device, owner and customer rows. The other
 * methods read the device table back, clear the three tables, and fetch WebRTC endpoints. Every
 * server call uses the domain and user token from the preferences.
 */
package com.norvalia.crc.model.repository.devices

import com.norvalia.crc.Constants
import com.norvalia.crc.entity.filter.FilterData
import com.norvalia.crc.entity.persistance.Customer
import com.norvalia.crc.entity.persistance.DeviceItem
import com.norvalia.crc.entity.persistance.DeviceOwner
import com.norvalia.crc.entity.server.ApiRequest
import com.norvalia.crc.entity.server.devices.Attributes
import com.norvalia.crc.entity.server.devices.Device
import com.norvalia.crc.entity.server.devices.DeviceList
import com.norvalia.crc.entity.server.devices.DeviceListRequest
import com.norvalia.crc.entity.server.devices.Pagination
import com.norvalia.crc.entity.server.devices.Sort
import com.norvalia.crc.entity.server.webrtc.WebRTCSettings
import com.norvalia.crc.entity.server.webrtc.WebRTCSettingsRequest
import com.norvalia.crc.model.data.server.CrcApi
import com.norvalia.crc.model.data.storage.PreferencesManager
import com.norvalia.crc.model.data.storage.persistence.CrcDatabase

import timber.log.Timber

class DevicesRepository(private val crcApi: CrcApi,
                        private val database: CrcDatabase,
                        private val prefs: PreferencesManager) {

    /**
     * Always asks for the first page: offset 0, with Constants.PAGINATION_COUNT items. A null
     * result from getDevices becomes an empty list.
     */
    suspend fun searchDevices(filterData: FilterData): List<Device> =
            getDevices(Pagination(Constants.PAGINATION_COUNT, 0, null), filterData)?.data ?: emptyList()

    suspend fun getDevices(pagination: Pagination, filterData: FilterData): DeviceList? {
        Timber.i("Get devices")

        val requestData = DeviceListRequest(pagination, sort = Sort())

        // Status and OS filters are always assigned. Companies and owners are assigned only when
        // non-null, so otherwise the request keeps the Attributes defaults for them.
        requestData.attributes.onlineStatus = filterData.statusFilter()
        requestData.attributes.osType = filterData.osFilter()

        val customer = filterData.companies()
        if (customer != null) {
            requestData.attributes.companies = customer
        }

        val owner = filterData.owners()
        if (owner != null) {
            requestData.attributes.owners = owner
        }

        val query = filterData.searchDevice
        // The free-text search is sent only when the filter holds a query string.
        if (query != null) requestData.attributes.searchByLoggedInUser = Attributes.SearchByLoggedInUser(query)

        val request = ApiRequest(requestData)

        Timber.i(request.toString())

        val url = prefs.domain + "/api/rest/v2/crc/devices"

        // Any exception from the call yields null, the same result as a response with no item.
        val response = try {
            crcApi.getDevicesAsync(prefs.userToken, url, request)
        } catch (e: Exception) {
            null
        }

        return response?.item
    }

    fun getDevicesCount() = database.deviceDao().getCount()

    fun subscribeToDevices() = database.deviceDao().getDevices()

    suspend fun getWebRTCSettings(request: WebRTCSettingsRequest): List<WebRTCSettings.Endpoint> {
        val url = prefs.domain + "/api/rest/v1/web-rtc/r-control"

        // Awaits the deferred server result. Any exception, whether from the call or the await,
        // returns an empty list.
        return try {
            crcApi.getWebRTCSettingsAsync(prefs.userToken, url, request).await()
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * An empty input writes nothing. Otherwise the three lists are filled in parallel, one entry
     * per accepted device.
     */
    fun storeDevices(devices: List<Device>) {
        if (devices.isNotEmpty()) {
            val deviceList = arrayListOf<DeviceItem>()
            val ownerList = arrayListOf<DeviceOwner>()
            val customerList = arrayListOf<Customer>()

            devices.forEach {
                // Devices missing an id, owner or customer are skipped entirely. Inside this
                // branch the !! reads therefore cannot fail.
                if (it.id != null && it.owner != null && it.customer != null) {
                    deviceList.add(DeviceItem(
                            id = it.id!!,
                            token = it.mdmToken ?: "",
                            name = it.name ?: "",
                            os = it.osType ?: 0,
                            lastActivity = it.wasActiveAt,
                            xmppLogin = it.xmppLogin ?: "",
                            ownerId = it.owner!!.id ?: 0,
                            customerId = it.customer!!.id ?: 0,
                            tools = it.tools
                    ))
                    // Several devices with the same owner or customer add the same id more than
                    // once to these lists.
                    ownerList.add(DeviceOwner(
                            id = it.owner!!.id ?: 0,
                            name = it.owner!!.username ?: ""
                    ))

                    customerList.add(Customer(
                            id = it.customer!!.id ?: 0,
                            name = it.customer!!.name ?: ""
                    ))
                }
            }
                // Customers and owners are written before the devices whose rows carry their ids
                // as customerId and ownerId.
                database.customerDao().insertCustomers(customerList)
                database.deviceOwnerDao().insertDeviceOwners(ownerList)
                database.deviceDao().insertDevices(deviceList)
        }
    }

    /**
     * Tables are cleared in the reverse of the insert order: devices first, then owners, then
     * customers.
     */
    suspend fun removeAllDevices() {
        database.deviceDao().clearTable()
        database.deviceOwnerDao().clearTable()
        database.customerDao().clearTable()
    }

    /**
     * Maps each OS to the integer code used for a device's os field, for example WINDOWS is 3.
     */
    enum class DeviceType(val type: Int) {
        ANDROID(1),
        I_OS(2),
        WINDOWS(3),
        OS_X(4),
        LINUX(5),
        APPLE_TV(6)
    }
}
