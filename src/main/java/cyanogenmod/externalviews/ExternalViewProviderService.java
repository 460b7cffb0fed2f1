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

public abstract class ExternalViewProviderService extends Service {
    // handler of the thread that created the service
    private final Handler a = new Handler();

    protected abstract void a(Bundle b);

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
                        ExternalViewProviderService.this.a(options);
                        // no binder is produced; get() reports this as an ExecutionException
                        throw null;
                    }
                });

                // evaluate the task on the main thread
                ExternalViewProviderService.this.a.post(updateExtViewTask);
                try {
                    // wait and get results
                    return updateExtViewTask.get();
                } catch (InterruptedException | ExecutionException ex) {
                    Log.e("ExternalViewProvider", "error: ", ex);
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
}
