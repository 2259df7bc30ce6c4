/*
 * Installs a process-wide RxJava error handler after the base application setup.
 */
package com.galmenia.cloudacademyapp.application;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.plugins.RxJavaPlugins;

public class GalmeNiaApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        RxJavaPlugins.setErrorHandler(throwable -> {
            // UndeliverableException is dropped silently; any other error goes to the current
            // thread's uncaught exception handler.
            if (!(throwable instanceof UndeliverableException)) {
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
            }
        });
    }
}
