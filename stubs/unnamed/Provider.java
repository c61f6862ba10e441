// Stand-in for the injection library's provider that ProvidesFactory and CoreServiceFactory are.
package unnamed;

public interface Provider {
    Object get();
}
