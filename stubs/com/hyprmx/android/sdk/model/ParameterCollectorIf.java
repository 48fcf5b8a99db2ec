// Stand-in for the ad SDK's query parameter collector (outside this project; its caller hands it in).
package com.hyprmx.android.sdk.model;

public interface ParameterCollectorIf {
}
