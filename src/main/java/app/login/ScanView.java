/*
 * Scan-activity events that QrScanPresenter handles, one method for each event.
 */
package app.login;

public interface ScanView {
    void onScanStart();

    void onNoCamera();

    void onOpenScanner();

    void onCloseScanner();

    void onFinish();

    void onBackPressed();
}
