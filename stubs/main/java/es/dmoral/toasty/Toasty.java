// Stand-in for the Toasty library (not served by any registry): a plain short Toast.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public final class Toasty {

    private Toasty() {
    }

    /** Builds the toast; the caller shows it. */
    public static Toast info(Context context, CharSequence msg) {
        return Toast.makeText(context, msg, Toast.LENGTH_SHORT);
    }
}
