/*
 * Immutable settings built through the nested Builder: the setters may be called in any order and
 * can be chained. Then build copies the values into final fields. A value that is never set keeps
 * Java's default: false, zero or null.
 */
package lib.logging.core;

/**
 * Settings an adapter is built with.
 */
public final class LogConfig {

    private final boolean enabled;
    private final int level;
    private final int cacheSize;
    private final String tag;

    /**
     * The values are copied out of the builder, so later setter calls on the same builder leave an
     * already built config unchanged.
     */
    private LogConfig(Builder builder) {
        this.enabled = builder.enabled;
        this.level = builder.level;
        this.cacheSize = builder.cacheSize;
        this.tag = builder.tag;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * AppLog passes this tag to both isLoggable and log; a config built without setTag returns
     * null here.
     */
    public String getTag() {
        return tag;
    }

    public static final class Builder {
        private boolean enabled;
        private int level;
        private int cacheSize;
        private String tag;

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder setCacheSize(int cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public LogConfig build() {
            return new LogConfig(this);
        }
    }
}
