/*
 * Supplies an arbitrary object value, with a nested Label type that redeclares toString.
 */
package unnamed;

public interface ValueSupplier {
    Object getValue();

    public interface Label {
        @Override
        String toString();
    }
}
