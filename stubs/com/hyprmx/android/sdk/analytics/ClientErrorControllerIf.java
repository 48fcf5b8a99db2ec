// Stand-in for the ad SDK's client error reporter (outside this project; its caller hands it in).
package com.hyprmx.android.sdk.analytics;

import mobile.ads.sdk.core.errors.ClientErrorType;

public interface ClientErrorControllerIf {
    void sendClientError(ClientErrorType type, String message, int severity);
}
