/*
 * Holds the app's custom permission name as a string constant.
 */
package com.seldeno.mls;

public final class Manifest {
  public static final class permission {
    public static final String mls="getui.permission.GetuiService.com.seldeno.mls";
  }
}
