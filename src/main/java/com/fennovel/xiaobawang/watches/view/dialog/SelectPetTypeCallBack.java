package com.fennovel.xiaobawang.watches.view.dialog;

/**
 * Reports the pet type picked in SelectPetTypeDialog.
 */
public interface SelectPetTypeCallBack {
    void selected(int petType);
}
