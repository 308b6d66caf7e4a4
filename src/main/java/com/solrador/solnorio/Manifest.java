/*
 * Exposes one permission name as a string constant nested under permission.
 */
package com.solrador.solnorio;

public final class Manifest {
    public static final class permission {
        public static final String GetuiService = "getui.permission.GetuiService";
    }
}
