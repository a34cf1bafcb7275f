/*
 * Declares a utility class that has no members.
 */
package com.bravelin;

public class BitmapUtil {
}
