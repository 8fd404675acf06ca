package com.weltador.strategy.arcadekongjr;

/** One animation frame: the names of the views it shows. */
public final class Frame {
  private final String[] names;

  public Frame(String... names) {
    this.names = names;
  }

  public String[] viewNames() {
    return names;
  }
}
