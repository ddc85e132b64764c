/*
 * Screen contract the presenter drives. The presenter switches the screen between a first and a
 * second page in normal, elderly or pet variants and reads the form fields when submitting. It
 * also has the screen show progress, prompt dialogs and the two success outcomes.
 */
package com.fennovel.xiaobawang.watches.mvp.fillwatchinfo;

public interface IFillWatchInfoView {
    void initPage1();

    void initPage2();

    void finishActivity();

    void initOldManPage1();

    void initOldManPage2();

    boolean checkInput();

    String getWatchPhoneNumber();

    String getWatchName();

    String getRelation();

    int getGender();

    int getWatchPhoneNumberType();

    String getWatchPhoneNumber2();

    String getWatchPhoneAreaCode2();

    String getWatchPhoneAreaCode();

    void successAdmin(String terminalId, String userterminalid, int gps, int relatives);

    void successOthers();

    void showProgress();

    void hideProgress();

    void showPromtDialog(String title, String message);

    int getPetType();

    void initPetPage1();
    void initPetPage2();

}
