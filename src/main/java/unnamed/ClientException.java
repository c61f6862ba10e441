/*
 * Checked exception built from either an underlying cause or a plain message.
 */
package unnamed;

public final class ClientException extends Exception {
    public ClientException(Throwable throwable) {
        super(throwable);
    }

    public ClientException(String message) {
        super(message);
    }
}
