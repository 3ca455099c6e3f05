/*
 * Declares an empty public utility class with no fields or methods.
 */
package com.prilemex.pp.util;

public class AlibcUtils {
}
