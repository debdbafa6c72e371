/*
 * Turns a boolean into its text form, "true" or "false".
 */
package br.com.melrator.common.iugu.utils;

public abstract class ConvertionUtils {

	public static String booleanToString(boolean value) {
		return Boolean.toString(value);
	}
}
