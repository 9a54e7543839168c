// Stand-in for the remote-desktop client library, which can't be had here.
package org.chromium.chromoting

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem

/** Follows the desktop activity's lifecycle for a client extension. */
interface ActivityLifecycleListener {
    fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?)
    fun onActivityStarted(activity: Activity)
    fun onActivityResumed(activity: Activity)
    fun onActivityPaused(activity: Activity)
    fun onActivityStopped(activity: Activity)
    fun onActivityOptionsItemSelected(activity: Activity, item: MenuItem)
}
