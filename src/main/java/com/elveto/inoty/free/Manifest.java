/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.elveto.inoty.free;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.elveto.inoty.free.permission.C2D_MESSAGE";
    }
}
