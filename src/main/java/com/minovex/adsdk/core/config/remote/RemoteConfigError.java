/*
 * Turns a failed remote config fetch into flat fields for reporting: a not-updated flag, the
 * exception's simple class name and its message.
 */
package com.minovex.adsdk.core.config.remote;

/**
 * A failed remote config update, as reported to stats; "not updated" (304) is no error.
 */
public class RemoteConfigError {
    private final boolean configNotUpdate;
    private final String errorCode;
    private final String errorMessage;

    private RemoteConfigError(boolean configNotUpdate, String errorCode, String errorMessage) {
        this.configNotUpdate = configNotUpdate;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public static RemoteConfigError generate(Throwable t) {
        // For example, a SocketTimeoutException gives the code "SocketTimeoutException" with
        // not-updated false; the message may be null.
        return new RemoteConfigError(t instanceof ConfigNotUpdateException, t.getClass().getSimpleName(),
                t.getMessage());
    }

    public boolean isConfigNotUpdate() {
        return configNotUpdate;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The server has no newer config than the one sent (HTTP 304).
     */
    public static class ConfigNotUpdateException extends Exception {
        /**
         * The exception's type alone marks the not-updated case in generate; its message becomes
         * the reported error message.
         */
        public ConfigNotUpdateException(String message) {
            super(message);
        }
    }
}
