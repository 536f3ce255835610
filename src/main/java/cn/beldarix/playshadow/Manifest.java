/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package cn.beldarix.playshadow;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="cn.beldarix.playshadow.permission.JPUSH_MESSAGE";
    }
}
