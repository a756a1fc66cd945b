// Stand-in for the Esptouch SDK's result (not served by any registry).
package com.espressif.iot.esptouch;

public interface IEsptouchResult {

    /** Whether a device took the Wi-Fi settings. */
    boolean isSuc();

    /** The BSSID of the provisioned device. */
    String getBssid();
}
