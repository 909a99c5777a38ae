package com.dalbevex.cjsw;

/**
 * Wrapper class exposing the Manifest attributes.
 */
public final class Manifest {
  /**
   * Permission names are built from the package name. Each constant must match the string declared
   * for it in AndroidManifest.xml, or any check using it will not find that permission.
   */
  public static final class permission {
    /**
     * The permission to prevent other Android applications from registering and
     * receiving the Android application's messages. The permission ensures that
     * only the system can send messages to your application and no other
     * application can intercept the messages meant for your application. Set the
     * value as your Android application's package name.
     */
    public static final String C2D_MESSAGE =
            "com.dalbevex.cjsw.permission.C2D_MESSAGE";
            
   	public static final String MESSAGE =
            "com.dalbevex.cjsw.push.permission.MESSAGE";
    
    public static final String MIPUSH_RECEIVE =
            "com.dalbevex.cjsw.permission.MIPUSH_RECEIVE";
  }
}
