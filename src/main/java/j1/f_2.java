package j1;

import kotlin.jvm.internal.Intrinsics;

/** The null checks MessageActivity calls, handed on to kotlin-stdlib. */
public final class f_2 {
  public static void e(Object value, String name) {
    Intrinsics.checkNotNullParameter(value, name);
  }

  public static void b(Object value) {
    Intrinsics.checkNotNull(value);
  }
}
