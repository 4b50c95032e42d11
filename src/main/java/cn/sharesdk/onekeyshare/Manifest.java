/*
 * Holds the same push-message permission name as a string constant for this package.
 */
package cn.sharesdk.onekeyshare;

public final class Manifest {  
    public static final class permission {  
        public static final String JPUSH_MESSAGE="cn.sz8.android.permission.JPUSH_MESSAGE";  
    }  
}
