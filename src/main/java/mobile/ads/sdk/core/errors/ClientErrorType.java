package mobile.ads.sdk.core.errors;

/**
 * The kinds of client errors the SDK reports.
 */
public enum ClientErrorType {
    HYPRErrorTypeUnspecified
}
