/*
 * Holds the package's C2D_MESSAGE permission name as a string constant for code to reference.
 */
package com.apps.batterysaver;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.apps.batterysaver.permission.C2D_MESSAGE";
    }
}
