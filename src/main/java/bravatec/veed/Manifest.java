/*
 * Holds the app's custom C2D_MESSAGE permission name as a compile-time constant.
 */
package bravatec.veed;

public final class Manifest {
      public static final class permission {
            public static final java.lang.String C2D_MESSAGE="bravatec.veed.permission.C2D_MESSAGE";
      }
}
