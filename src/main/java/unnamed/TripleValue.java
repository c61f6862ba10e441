/*
 * Value type whose constructor and of factory take three values, but neither stores any of them.
 */
package unnamed;

public final class TripleValue {

  public TripleValue(final int t1, final String t2, final long t3) {}

  public static TripleValue of(final int t1, final String t2, final long t3) {
    return new TripleValue(t1, t2, t3);
  }

}
