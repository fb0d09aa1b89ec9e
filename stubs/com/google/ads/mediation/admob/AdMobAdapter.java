/* Stand-in for the AdMob adapter class: only its name keys the request's extras. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
