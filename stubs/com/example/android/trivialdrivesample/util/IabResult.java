// Stand-in for the Google Play billing helper's IabResult: a billing response code.
package com.example.android.trivialdrivesample.util;

public class IabResult {
    private final int response;

    public IabResult(int response, String message) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
