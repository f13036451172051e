package com.google.ads.mediation.admob;

/** Stand-in for the ads SDK's network adapter class, which only keys the request's extras. */
public class AdMobAdapter {
}
