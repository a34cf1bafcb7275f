/*
 * Holds one global flag, HD_OR_VGA, in a static field.
 */
package com.zenvevan.utils;

public class SmartConfig {
	public static boolean HD_OR_VGA;
}
