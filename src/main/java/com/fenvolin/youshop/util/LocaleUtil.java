/*
 * Returns the default locale's language code, such as "en" for English.
 */
package com.fenvolin.youshop.util;

import java.util.Locale;

public class LocaleUtil {

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}
}
