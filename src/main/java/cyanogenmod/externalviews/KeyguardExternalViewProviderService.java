package cyanogenmod.externalviews;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.WindowManager;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * A parent class for building external view providers.  New implementations should
 * override the {@link #a(Bundle)} method.
 */

public abstract class KeyguardExternalViewProviderService extends Service {

    private static final String b = KeyguardExternalViewProviderService.class.getSimpleName();

    /**
     * A tag used to prefix any internally generated log messages for the service
     *
     * @return the simple name of this class.
     */
    static String a() {
        return b;
    }

    // handler of the thread that created the service
    private final Handler a = new Handler();

    /**
     * Override and begin to handle view creation request
     * @param options
     */
    protected abstract void a(Bundle options);

    /**
     * Returns a binder whose view requests run {@link #a(Bundle)} through the service handler.
     *
     * @param intent the Intent that was used to bind to this service
     * @return the binder handed to the client
     */
    @Override
    public final IBinder onBind(final Intent intent) {
        return new c_2.a_2() {

            @Override
            public IBinder a(final Bundle options) {
                // create a wrapper around the call
                FutureTask<IBinder> updateExtViewTask = new FutureTask<>(new Callable<IBinder>() {
                    @Override
                    public IBinder call() {
                        KeyguardExternalViewProviderService.this.a(options);
                        // no binder is produced; get() reports this as an ExecutionException
                        throw null;
                    }
                });

                // evaluate the task on the main thread
                KeyguardExternalViewProviderService.this.a.post(updateExtViewTask);
                try {
                    // wait and get results
                    return updateExtViewTask.get();
                } catch (InterruptedException | ExecutionException ex) {
                    Log.e(KeyguardExternalViewProviderService.a(), "error: ", ex);
                    return null;
                }
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return Service.START_NOT_STICKY;
    }
}
