/*
 * Retries an interrupted license download: readTempLicense returns the URL written before a
 * download began, which is still present only if it did not finish, and downloadLicense fetches it
 * again.
 */
package com.sensetime.sensearsourcemanager;

class TempLicenseAuthorizeTask implements Runnable {
    SenseArMaterialService service;
    SenseArMaterialService.OnAuthorizedListener listener;

    @Override
    public void run() {
        String localTempLicense = this.service.readTempLicense();
        if (this.service.downloadLicense(localTempLicense)) {
            if (this.listener != null) {
                this.listener.onAuthorized();
            }
        } else if (this.listener != null) {
            this.listener.onAuthorizeError(SenseArMaterialService.AuthorizeErrorCode.AUTHORIZE_ERROR_UNKNOWN, "pull lic failed!");
        }
    }
}
