/*
 * Exposes the app's C2D_MESSAGE permission name as a constant.
 */
package com.dratemex.pid;

public final class Manifest
{
  public final static class permission
  {
    public static final String C2D_MESSAGE = "spin.the.bottle.truth.or.dare.permission.C2D_MESSAGE";
  }
}
