package j1;

/** A mutable Int. */
public final class h_2 {
  public int f;
}
