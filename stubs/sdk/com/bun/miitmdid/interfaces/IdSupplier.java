/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid, not served by any registry):
 * the supplier the OAID is read from.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOaid();
}
