// Stand-in for the MSA device-id SDK (newest generation): the listener InitSdk answers with the id supplier.
package com.bun.miitmdid.core;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
