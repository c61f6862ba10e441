/*
 * Consumer that delivers one fixed owner, method name and argument to each ResultListener it is
 * applied to.
 */
package unnamed;

public final class CallbackDispatcher implements Consumer {
    public final AdTarget owner;
    public final String methodName;
    public final String argument;

    /**
     * Any object that is not a ResultListener makes the cast fail with ClassCastException.
     */
    @Override
    public final void accept(Object obj) {
        ((ResultListener) obj).onResult(this.owner, this.methodName, this.argument);
    }

    public CallbackDispatcher(AdTarget adTarget, String methodName, String argument) {
        this.owner = adTarget;
        this.methodName = methodName;
        this.argument = argument;
    }
}
