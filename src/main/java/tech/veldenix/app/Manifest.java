/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package tech.veldenix.app;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="tech.veldenix.exercise.permission.C2D_MESSAGE";
  }
}
