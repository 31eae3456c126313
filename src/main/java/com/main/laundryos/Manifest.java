/*
 * Holds the app-specific C2D_MESSAGE permission name used for GCM messages.
 */
package com.main.laundryos;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.main.laundryos.permission.C2D_MESSAGE";
    }
}
