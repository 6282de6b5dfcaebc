/*
 * Stand-in for the ad service's banner size, which no registry here serves; only the member that
 * the app uses is here.
 */
package com.google.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize();
}
