// Stand-in for the MSA device-id supplier (miitmdid device-id SDK).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
