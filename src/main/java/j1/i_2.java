package j1;

/** A mutable Long. */
public final class i_2 {
  public long f;
}
