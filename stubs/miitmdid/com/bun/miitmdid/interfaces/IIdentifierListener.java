// Stand-in for the MSA device-id SDK's IIdentifierListener: told the ids, or null when there are none.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
