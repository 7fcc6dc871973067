package com.facebook.ads;

/** Stand-in for Meta Audience Network's ad (ads are not rebuilt here). */
public interface Ad {
}
