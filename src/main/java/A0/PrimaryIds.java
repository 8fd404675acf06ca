/*
 * Holds a single integer constant, fixed at compile time.
 */
package A0;

public abstract class PrimaryIds {
  public static final int resourceId = 2131623978;
}
