// Stand-in for the Esptouch SDK's listener (not served by any registry).
package com.espressif.iot.esptouch;

public interface IEsptouchListener {

    /** A device was provisioned. */
    void onEsptouchResultAdded(IEsptouchResult result);
}
