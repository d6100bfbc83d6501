// Stand-in for the MSA device-id listener (miitmdid device-id SDK): told whether ids are supported.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier idSupplier);
}
