// A plain stand-in for an ad service's banner size; no ad is ever shown.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
