// Stand-in for the SDK's combiner of two strings into one.
package unnamed;

public interface StringCombiner {
    String combine(String first, String second);
}
