/*
 * Declares an empty public class with no fields or methods.
 */
package com.daldavo.moviedownloader.utils;

public class MovieDataList_ {
}
