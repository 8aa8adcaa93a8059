/*
 * Holds the package's full C2D_MESSAGE permission name as a constant.
 */
package com.meldanor.coommunity;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.meldanor.coommunity.permission.C2D_MESSAGE";
    }
}
