/*
 * Stand-in for Google Places (play-services-places is not served): the current-place detection,
 * which finds no place on this device.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class Places {
    public static final PlaceDetectionApi PlaceDetectionApi = new PlaceDetectionApi();

    public static class PlaceDetectionApi {
        public PendingResult<PlaceLikelihoodBuffer> getCurrentPlace(GoogleApiClient client, Object filter) {
            return new PlaceLikelihoodBuffer.Pending();
        }
    }
}
