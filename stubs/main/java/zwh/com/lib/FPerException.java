// Stand-in for the RxFingerPrinter library's error (not served by any registry): a fingerprint
// error with a message fit for the user.
package zwh.com.lib;

public class FPerException extends Exception {

    public FPerException(String msg) {
        super(msg);
    }

    public String getDisplayMessage() {
        return getMessage();
    }
}
