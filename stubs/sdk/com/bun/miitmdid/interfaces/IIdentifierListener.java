/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid, not served by any registry):
 * the listener that receives the identifier supplier.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
