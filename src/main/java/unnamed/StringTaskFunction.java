package unnamed;

public final class StringTaskFunction implements ValueTransform {
    public static final ValueTransform INSTANCE = new StringTaskFunction();

    @Override
    public final PendingValue wrap(Object value) {
        // Non-String input throws ClassCastException here; null passes the cast unchanged.
        String s = (String) value;
        return PendingValues.immediate(new StringPayload(s));
    }
}
