/*
 * Process-wide registry of auth listeners, built on Android's Observable; listeners register
 * through the inherited methods, and AuthManager.setAuthorized triggers the package-private notify
 * methods.
 */
package com.calrelix.auth;

import android.database.Observable;

public class AuthObserver extends Observable<AuthObserver.OnAuthListener> {

    private static AuthObserver mInstance;

    private AuthObserver() {
    }

    public static AuthObserver getInstance() {
        synchronized (AuthObserver.class) {
            if (mInstance == null) {
                mInstance = new AuthObserver();
            }
            return mInstance;
        }
    }

    /**
     * Runs while holding the list lock, so a register or unregister call from another thread waits
     * until every listener has returned.
     */
    void notifyAuthSuccess() {
        synchronized (mObservers) {
            for (final OnAuthListener l : mObservers) {
                l.onAuthSuccess();
            }
        }
    }

    void notifyAuthFailure() {
        synchronized (mObservers) {
            for (final OnAuthListener l : mObservers) {
                l.onAuthFailure();
            }
        }
    }

    public interface OnAuthListener {
        void onAuthSuccess();

        void onAuthFailure();
    }
}
