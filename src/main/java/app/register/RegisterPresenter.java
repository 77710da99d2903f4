/*
 * Declares the registration screen's presenter actions: help and back clicks, phone and password
 * input, birth-year and gender picks, resume and submit.
 */
package app.register;

import app.base.LifecycleCallbacks;

public interface RegisterPresenter extends LifecycleCallbacks {
    void onHelpClick();

    void onBackClick();

    void submitRegister(String phone, String password);

    void setPhoneNumber(String phone);

    void setPassword(String password);

    void onBirthYearSelected(int index, String selectedItem);

    void onResume();

    void onGenderSelected(int index, String selectedItem);
}
