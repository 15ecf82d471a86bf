/*
 * Stand-in for the ad SDK's request: it carries nothing, as no ad is loaded.
 */
package com.google.ads;

public class AdRequest {
}
