// Stand-in for Google Play services common: the status of a failed call, with its message.
package com.google.android.gms.common.api;

public final class Status {

    private final String mStatusMessage;

    public Status(String statusMessage) {
        mStatusMessage = statusMessage;
    }

    public String getStatusMessage() {
        return mStatusMessage;
    }
}
