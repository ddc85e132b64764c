/*
 * Clickable view that flips a safe-area shape type between 1 and 2, showing the change2 background
 * for type 1 and change1 for type 2. setType sets the state directly. The getType Observable flips
 * the state on each click, throttled to one per second, and emits the new type.
 */
package com.fennovel.xiaobawang.watches.view.fencing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jakewharton.rxbinding.view.RxView;
import com.fennovel.xiaobawang.watches.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * 安全区域形状
 *
 */
public class FencingTypeView extends View implements IFencingTypeView {
    int fencingType;
    public FencingTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FencingTypeView(Context context) {
        super(context);
    }

    public FencingTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Observable<Integer> getType() {
        return RxView.clicks(this).throttleFirst(1000, TimeUnit.MILLISECONDS).map(new Func1<Void, Integer>() {
            @Override
            public Integer call(Void aVoid) {
                // Any value other than 1, including the initial 0, becomes 1 on the first click.
                if(fencingType == 1){
                    fencingType = 2;
                    setBackgroundResource(R.drawable.change1);
                }else{
                    fencingType = 1;
                    setBackgroundResource(R.drawable.change2);
                }
                return fencingType;
            }
        });
    }

    @Override
    public void setType(int type) {
        fencingType = type;
        if(type == 1){
            setBackgroundResource(R.drawable.change2);
        }else{
            setBackgroundResource(R.drawable.change1);
        }
    }
}
