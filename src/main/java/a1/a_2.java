package a1;

/** One animation frame: the names of the views it shows. */
public final class a_2 {
  private final String[] names;

  public a_2(String... names) {
    this.names = names;
  }

  public String[] b() {
    return names;
  }
}
