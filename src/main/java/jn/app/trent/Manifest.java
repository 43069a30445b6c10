package jn.app.trent;

public final class Manifest {

  /** Explicit declaration of permissions that the app needs. */
  public static final class permission {

    /**
     * Full permission name; the app package is its prefix.
     */
    public static final String C2D_MESSAGE =
      "jn.app.trent.permission.C2D_MESSAGE";
  }
}
