// Stand-in for Google Play services location (not on these machines): receives the positions a request reports.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
