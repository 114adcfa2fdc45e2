/*
 * Holds the permission name string constant for C2D messages, under the app's own package prefix.
 */
package com.dorlazo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.dorlazo.permission.C2D_MESSAGE";
    }
}
