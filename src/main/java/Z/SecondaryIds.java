/*
 * Holds a single integer constant, fixed at compile time.
 */
package Z;

public abstract class SecondaryIds {
  public static final int resourceId = 2131230849;
}
