package com.fennovel.xiaobawang.watches.component;

import android.os.Bundle;
import android.os.ResultReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The host's ResultReceiver: a result reaches onReceiveResult through the receiver's handler, as
 * Android's own send does (Robolectric's shadow calls it on the sending thread, a service's, where
 * the screens' views can't be touched under native graphics).
 */
@Implements(ResultReceiver.class)
public class ShadowHandlerResultReceiver {

    @RealObject
    private ResultReceiver receiver;

    @Implementation
    protected void send(int resultCode, Bundle resultData) {
        reflector(Android.class, receiver).send(resultCode, resultData);
    }

    @ForType(ResultReceiver.class)
    interface Android {
        @Direct
        void send(int resultCode, Bundle resultData);
    }
}
