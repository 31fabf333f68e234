/*
 * Stand-in for the AdMob ad service (cannot be had here): a request for an ad.
 */
package com.google.ads;

public class AdRequest {
}
