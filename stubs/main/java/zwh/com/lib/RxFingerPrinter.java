// Stand-in for the RxFingerPrinter library (not served by any registry): hands on to the
// platform's FingerprintManager and reports each try through an Observable.
package zwh.com.lib;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class RxFingerPrinter {

    private final Context context;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private CancellationSignal signal;

    public RxFingerPrinter(Context context) {
        this.context = context;
    }

    /**
     * On subscribe starts listening: onNext(true) for a matched finger, onNext(false) for a failed
     * try, onError(FPerException) without hardware or enrolled fingers, or on a service error.
     */
    public Observable<Boolean> begin() {
        return Observable.create(emitter -> {
            FingerprintManager fm = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            if (fm == null || !fm.isHardwareDetected()) {
                emitter.tryOnError(new FPerException("当前设备不支持指纹"));
                return;
            }
            if (!fm.hasEnrolledFingerprints()) {
                emitter.tryOnError(new FPerException("当前设备未录入指纹"));
                return;
            }
            signal = new CancellationSignal();
            fm.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    emitter.onNext(true);
                }

                @Override
                public void onAuthenticationFailed() {
                    emitter.onNext(false);
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    emitter.tryOnError(new FPerException(String.valueOf(errString)));
                }
            }, null);
        });
    }

    /** Stops listening. */
    public void onPause() {
        if (signal != null) signal.cancel();
    }

    /** Stops listening and disposes the subscriptions added by addDispose. */
    public void onDestroy() {
        onPause();
        disposables.dispose();
    }

    public void addDispose(Disposable d) {
        disposables.add(d);
    }
}
