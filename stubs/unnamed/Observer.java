// Stand-in for the SDK's observer of values.
package unnamed;

public interface Observer<T> {
    void onValue(T t);
}
