// Stand-in for the injection library's provider of one dependency.
package unnamed;

public interface Factory<T> {
    T get();
}
