/*
 * StringCombiner whose combine ignores both inputs and always returns null.
 */
package unnamed;

public final class NoOpResolver implements StringCombiner {
    public static final StringCombiner INSTANCE = new NoOpResolver();

    @Override
    public final String combine(String first, String second) {
        return null;
    }
}
