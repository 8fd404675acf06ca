/*
 * Holds three integer constants, each fixed at compile time.
 */
package y;

public abstract class TertiaryIds {
  public static final int firstResourceId = 2131230833;

  public static final int secondResourceId = 2131230905;

  public static final int thirdResourceId = 2131230954;
}
