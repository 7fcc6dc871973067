package com.facebook.ads;

/** Stand-in for Meta Audience Network's banner sizes (ads are not rebuilt here): height in dp. */
public enum AdSize {
    /**
     * Only the 50 dp banner size exists in this stub, while the Audience Network SDK also offers
     * 90 dp and 250 dp sizes.
     */
    BANNER_HEIGHT_50(50);

    final int height;

    AdSize(int height) {
        this.height = height;
    }
}
