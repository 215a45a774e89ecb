/*
 * Resolves the supplier's public no-argument methods once, at construction, by name through
 * reflection, so later calls skip the lookup. Each lookup is independent: a supplier lacking
 * getVAID still gets its getOAID resolved.
 */
package com.galrotor.component.deviceinfo.msa;

import java.lang.reflect.Method;

/**
 * Wraps the id supplier the MSA SDK hands to its listener. A method the supplier lacks stays null.
 */
final class MsaServiceHolder {

    final Object idSupplier;
    final Method oaidMethod;
    final Method vaidMethod;
    final Method aaidMethod;
    final Method isLimitedMethod;
    final Method isSupportedMethod;

    MsaServiceHolder(Object idSupplier) {
        this.idSupplier = idSupplier;
        oaidMethod = find("getOAID");
        vaidMethod = find("getVAID");
        aaidMethod = find("getAAID");
        isLimitedMethod = find("isLimited");
        isSupportedMethod = find("isSupported");
    }

    private Method find(String name) {
        try {
            // getMethod sees only public methods, inherited ones included. setAccessible lets a
            // public method declared on a non-public class be invoked.
            Method method = idSupplier.getClass().getMethod(name);
            method.setAccessible(true);
            return method;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * A null supplier, a missing method or a failing call count as not supported.
     */
    boolean isSupported() {
        try {
            // The Boolean from invoke is unboxed. With a null supplier, find already failed for
            // every name, so isSupportedMethod is null here.
            return isSupportedMethod != null && (boolean) isSupportedMethod.invoke(idSupplier);
        } catch (Throwable ignored) {
            return false;
        }
    }
}
