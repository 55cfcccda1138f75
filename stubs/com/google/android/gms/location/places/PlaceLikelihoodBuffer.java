/*
 * Stand-in for Google Places' PlaceLikelihoodBuffer: holds no place (no detection on this device).
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

public class PlaceLikelihoodBuffer implements Result {

    @Override
    public Status getStatus() {
        // Fixed error status; the real buffer reports how the place request went.
        return Status.RESULT_INTERNAL_ERROR;
    }

    /** The pending answer of getCurrentPlace: an empty buffer, handed over at once. */
    static class Pending extends PendingResult<PlaceLikelihoodBuffer> {
        private final PlaceLikelihoodBuffer result = new PlaceLikelihoodBuffer();
        private boolean canceled;

        @Override
        public PlaceLikelihoodBuffer await() {
            return result;
        }

        @Override
        public PlaceLikelihoodBuffer await(long time, TimeUnit unit) {
            return result;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public void setResultCallback(ResultCallback<? super PlaceLikelihoodBuffer> callback) {
            // Calls back synchronously, where the library posts the result to the main thread.
            if (!canceled) {
                callback.onResult(result);
            }
        }

        @Override
        public void setResultCallback(ResultCallback<? super PlaceLikelihoodBuffer> callback, long time, TimeUnit unit) {
            setResultCallback(callback);
        }
    }
}
