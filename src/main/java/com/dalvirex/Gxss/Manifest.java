/*
 * Holds the custom permission name used by the Baidu push info provider.
 */
package com.dalvirex.Gxss;

public final class Manifest {
    public static final class permission {
        public static final String Gxss = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.dalvirex.Gxss";
    }
}
