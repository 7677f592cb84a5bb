/*
 * Holds the package's C2D_MESSAGE permission name as a constant.
 */
package com.jalvovio.kurama;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.jalvovio.kurama.permission.C2D_MESSAGE";
    }
}
