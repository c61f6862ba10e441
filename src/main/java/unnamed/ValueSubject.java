/*
 * Subject that is also an Observer: each value it observes is stored through BaseSubject.setValue.
 */
package unnamed;

public final class ValueSubject<T> extends BaseSubject<T> implements Observer<T> {

    public ValueSubject() {}

    @Override
    public final void onValue(T t) {
        super.setValue(t);
    }

    /**
     * The access argument is ignored.
     */
    public ValueSubject(ValueSubjectAccess access) {
        this();
    }

}
