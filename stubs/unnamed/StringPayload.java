// Stand-in for the ad SDK's parcelable that carries one string.
package unnamed;

public final class StringPayload {
    public final String value;

    public StringPayload(String value) {
        this.value = value;
    }
}
