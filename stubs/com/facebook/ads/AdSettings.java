// A plain stand-in for an ad service's settings; no ad is ever shown.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceHash) {
    }
}
