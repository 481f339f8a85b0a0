/*
 * Holds one permission name string as a constant for code that references it.
 */
package xd.lormerio.app;

public final class Manifest { 
    public static final class permission { 
        public static final String app="baidu.push.permission.WRITE_PUSHINFOPROVIDER.xd.lormerio.app";
    }
}
