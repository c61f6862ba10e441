// Stand-in for the SDK's observable value holder: keeps the latest value set.
package unnamed;

public abstract class BaseSubject<T> {
    public T value;

    protected void setValue(T value) {
        this.value = value;
    }
}
