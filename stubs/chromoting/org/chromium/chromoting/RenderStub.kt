// Stand-in for the remote-desktop client library, which can't be had here.
package org.chromium.chromoting

/** Where the host's video would be drawn; the stand-in receives no video, so it draws nothing. */
class RenderStub
