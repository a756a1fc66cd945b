// Stand-in for the Esptouch SDK's result (not served by any registry).
package com.espressif.iot.esptouch;

public interface IEsptouchResult {
}
