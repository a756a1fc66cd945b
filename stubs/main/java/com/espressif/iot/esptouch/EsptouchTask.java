// Stand-in for the Esptouch SDK's EsptouchTask (not served by any registry). Provisioning a real
// device over the air is a device protocol that cannot be had here: this plain stand-in sends
// nothing, never calls the listener and reports no device found. A device coming online still
// reaches the app over MQTT.
package com.espressif.iot.esptouch;

import android.content.Context;

public class EsptouchTask {

    private volatile boolean interrupted;

    public EsptouchTask(String ssid, String bssid, String password, Context context) {
    }

    public void setPackageBroadcast(boolean broadcast) {
    }

    public void setEsptouchListener(IEsptouchListener listener) {
    }

    /** Sends nothing; the result is always "no device found". */
    public IEsptouchResult executeForResult() {
        return new IEsptouchResult() {
        };
    }

    /** Marks the task interrupted (there is no run to stop). */
    public void interrupt() {
        interrupted = true;
    }
}
