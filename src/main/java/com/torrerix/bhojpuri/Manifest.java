/*
 * Exposes one permission name string as a nested constant.
 */
package com.torrerix.bhojpuri;

public final class Manifest {

    public static final class permission {
        /**
         * Compile-time constant, so callers copy this value when compiled.
         */
        public static final String C2D_MESSAGE = "com.techmind.hot.dance.permission.C2D_MESSAGE";
    }
}
