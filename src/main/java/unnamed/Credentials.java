/*
 * Mutable holder for a token and an account identifier, both null by default.
 */
package unnamed;

public final class Credentials {
    public String token;

    public String accountId;
}
