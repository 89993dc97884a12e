// Stand-in for the ads SDK's AdRequest (com.google.android.gms.ads), which no registry serves:
// a request that carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
