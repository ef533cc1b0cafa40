// Stand-in for the MSA device-id SDK's IdSupplier: the OAID, VAID and AAID of the device.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
