// Stand-in for Google Mobile Ads InitializationStatus: the result of initialization (no ad adapters here).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
