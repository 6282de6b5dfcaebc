/*
 * Stand-in for the ad service's ad request, which no registry here serves. It carries nothing.
 */
package com.google.ads;

public class AdRequest {
}
