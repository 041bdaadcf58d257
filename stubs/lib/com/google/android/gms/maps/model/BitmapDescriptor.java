// Stand-in for the Google Maps SDK (not on these machines): names the image a marker is shown with.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
