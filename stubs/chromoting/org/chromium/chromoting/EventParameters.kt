// Stand-in for the remote-desktop client library, which can't be had here.
package org.chromium.chromoting

class SystemUiVisibilityChangedEventParameter(val left: Int, val top: Int, val right: Int, val bottom: Int)

class InputModeChangedEventParameter(val inputMode: InputMode, val hostCapability: CapabilityManager.HostCapability)
