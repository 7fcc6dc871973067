package com.facebook.ads;

/** Stand-in for Meta Audience Network's ad error (ads are not rebuilt here). */
public class AdError {
}
