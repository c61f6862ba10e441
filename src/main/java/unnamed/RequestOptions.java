/*
 * Immutable options snapshot created from a mutable Builder. Setters on the Builder each return it
 * for chaining. build() copies every Builder field into a new RequestOptions through the static
 * read accessors, so later setter calls never change options that were already built. Only the
 * Policy reference is shared between the two, not copied.
 */
package unnamed;

public final class RequestOptions {
    public final boolean enabled;

    /**
     * Holds -1 unless setMaxRetries was called.
     */
    public final int maxRetries;

    /**
     * The Builder has no setter for this field, so it stays 0 unless the public field is assigned
     * directly.
     */
    public final int timeout;

    public final boolean autoPlay;

    /**
     * Starts at 1 in the Builder.
     */
    public final int quality;

    /**
     * Null unless setPolicy was called, because the Builder constructor leaves it unset.
     */
    public final Policy policy;

    /**
     * Like timeout, this has no Builder setter and stays false unless the public field is
     * assigned.
     */
    public final boolean debugMode;

    /**
     * Reads every field through the Builder's static accessors, so a Builder reused after build()
     * yields independent snapshots.
     */
    public RequestOptions(Builder builder) {
        this.enabled = Builder.readEnabled(builder);
        this.maxRetries = Builder.readMaxRetries(builder);
        this.timeout = Builder.readTimeout(builder);
        this.autoPlay = Builder.readAutoPlay(builder);
        this.quality = Builder.readQuality(builder);
        this.policy = Builder.readPolicy(builder);
        this.debugMode = Builder.readDebugMode(builder);
    }

    public final int getQuality() {
        return this.quality;
    }

    @Deprecated
    public final int getMaxRetries() {
        return this.maxRetries;
    }

    public final int getTimeout() {
        return this.timeout;
    }

    public final Policy getPolicy() {
        return this.policy;
    }

    public final boolean isAutoPlay() {
        return this.autoPlay;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean isDebugMode() {
        return this.debugMode;
    }

    // Constructor used by the builder; the second argument is ignored.
    public RequestOptions(Builder builder, RequestOptionsAccess access) {
        this(builder);
    }

    public static final class Builder {
        public boolean enabled;
        public int maxRetries;
        public int timeout;
        public boolean autoPlay;
        public int quality;
        public Policy policy;
        public boolean debugMode;

        /**
         * Defaults: disabled, maxRetries -1, timeout 0, no autoplay, quality 1, no debug mode, and
         * policy left null.
         */
        public Builder() {
            enabled = false;
            maxRetries = -1;
            timeout = 0;
            autoPlay = false;
            quality = 1;
            debugMode = false;
        }

        public static boolean readEnabled(Builder builder) {
            return builder.enabled;
        }

        public static int readMaxRetries(Builder builder) {
            return builder.maxRetries;
        }

        public static int readTimeout(Builder builder) {
            return builder.timeout;
        }

        public static boolean readAutoPlay(Builder builder) {
            return builder.autoPlay;
        }

        public static int readQuality(Builder builder) {
            return builder.quality;
        }

        public static Policy readPolicy(Builder builder) {
            return builder.policy;
        }

        public static boolean readDebugMode(Builder builder) {
            return builder.debugMode;
        }

        /**
         * Passes null for the ignored access argument, so each call yields a new snapshot of the
         * current fields.
         */
        public final RequestOptions build() {
            return new RequestOptions(this, null);
        }

        public final Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        @Deprecated
        public final Builder setMaxRetries(int retries) {
            this.maxRetries = retries;
            return this;
        }

        public final Builder setAutoPlay(boolean isAutoPlay) {
            this.autoPlay = isAutoPlay;
            return this;
        }

        public final Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public final Builder setPolicy(Policy policy) {
            this.policy = policy;
            return this;
        }
    }
}
