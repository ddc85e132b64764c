/*
 * Scans for Bluetooth Low Energy devices and streams each one found through an RxJava subject
 * delivered on the main thread. getRemoteDevices creates a fresh subject and starts a scan. A
 * ten-second timer ends the scan by completing the stream, and unsubscribing early cancels the
 * timer and stops the scan. The scan callback, the timer and the unsubscribe hook share the
 * adapter, the subject and the isScanning flag. scanDevices needs an earlier getRemoteDevices
 * call, because the callback pushes into the subject that call creates.
 */
package com.fennovel.xiaobawang.watches.mvp.bluetouch;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import common.utils.MyLogger;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

@TargetApi(18)
public class BluetouchManager {
    Context context;
    boolean isSupportBLE;
    //BLE
    BluetoothAdapter mBluetoothAdapter;
    BehaviorSubject<BluetoothDevice> behaviorSubject;
    Subscription timmerSubscription;

    boolean isScanning;

    public BluetouchManager(Context context) {
        this.context = context;
        this.isSupportBLE = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public Observable<BluetoothDevice> getRemoteDevices() {
        // Each call replaces the shared subject, so the scan callback and timer feed only the
        // newest caller's stream.
        behaviorSubject = BehaviorSubject.create();
        if (isSupportBLE()) {
            scanDevicesBLE();
        } else {
            behaviorSubject.onError(new Exception("设备不支持BLE"));
        }
        return behaviorSubject.observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Cancelling the pending timer stops it from completing the stream or
                        // stopping a later scan.
                        if (timmerSubscription != null && !timmerSubscription.isUnsubscribed()) {
                            timmerSubscription.unsubscribe();
                        }
                        if (isScanning) {
                            mBluetoothAdapter.stopLeScan(mLeScanCallback);
                            isScanning = false;
                            MyLogger.jLog().i("手动停止扫描");
                        }
                    }
                });
    }

    public void scanDevices() {
        if (isSupportBLE()) {
            scanDevicesBLE();
        }
    }

    private boolean isSupportBLE() {
        return isSupportBLE;
    }

    private void scanDevicesBLE() {
        final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // If Bluetooth is absent or off, this asks the user to enable it and returns without a
        // scan or timer. The subject then stays open with no items until unsubscribed.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            context.startActivity(enableBtIntent);
            return;
        }
        // A new scan replaces any running timer, restarting the ten-second window.
        if (timmerSubscription != null && !timmerSubscription.isUnsubscribed()) {
            timmerSubscription.unsubscribe();
        }
        timmerSubscription = Observable.timer(10, TimeUnit.SECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                        isScanning = false;
                        MyLogger.jLog().i("自动停止扫描");
                        behaviorSubject.onCompleted();
                    }
                });
        // isScanning is set before startLeScan so the unsubscribe hook knows a scan needs
        // stopping.
        isScanning = true;
        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    /**
     * The same callback instance is passed to both startLeScan and stopLeScan, which is how the
     * adapter matches the scan to end.
     */
    BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            MyLogger.jLog().i("低功耗蓝牙扫描，name：" + device.getName() + "，address：" + device.getAddress());
            // A BehaviorSubject replays the latest device to any subscriber that joins later.
            behaviorSubject.onNext(device);
        }
    };
}
