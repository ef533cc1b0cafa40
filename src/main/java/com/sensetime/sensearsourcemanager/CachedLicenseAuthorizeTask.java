/*
 * Re-downloads the license from the URL that readLicense returns and reports the outcome to the
 * listener; with no stored URL readLicense returns an empty string, the URL cannot be parsed, and
 * the error path runs.
 */
package com.sensetime.sensearsourcemanager;

class CachedLicenseAuthorizeTask implements Runnable {
    SenseArMaterialService service;
    SenseArMaterialService.OnAuthorizedListener listener;

    @Override
    public void run() {
        String localLicense = this.service.readLicense();
        if (this.service.downloadLicense(localLicense)) {
            if (this.listener != null) {
                this.listener.onAuthorized();
            }
        } else if (this.listener != null) {
            this.listener.onAuthorizeError(SenseArMaterialService.AuthorizeErrorCode.AUTHORIZE_ERROR_UNKNOWN, "pull lic failed!");
        }
    }
}
