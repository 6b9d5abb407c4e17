package com.emc.xcp.util;

import java.util.ArrayList;
import java.util.List;
import java.util.jar.Manifest;

public class ManifestUtils {

	/**
	 * Returns a main attribute without its ';' parameters, or null when the manifest or the
	 * attribute is absent.
	 */
	public static String getAttributeValue(Manifest manifest, String name) {
		String value = manifest == null ? null : manifest.getMainAttributes().getValue(name);
		// Only the part before the first ';' is kept, so "a.b;version=1" gives "a.b".
		return value == null ? null : value.split(";")[0].trim();
	}

	/**
	 * Returns the clauses of a header such as Require-Bundle, split on the commas outside quotes;
	 * empty when the header is absent.
	 */
	public static List<String> getAttributeValues(Manifest manifest, String name) {
		List<String> clauses = new ArrayList<String>();
		String value = manifest == null ? null : manifest.getMainAttributes().getValue(name);
		if (value == null) {
			return clauses;
		}
		boolean quoted = false;
		int start = 0;
		// Runs one past the end so the last clause is added. For a;x="1,2",b the result is two
		// clauses, with the quoted comma kept. A trailing comma gives an empty last clause.
		for (int i = 0; i <= value.length(); i++) {
			// The end test comes first, so charAt never reads past the string.
			if (i == value.length() || value.charAt(i) == ',' && !quoted) {
				clauses.add(value.substring(start, i).trim());
				start = i + 1;
			} else if (value.charAt(i) == '"') {
				quoted = !quoted;
			}
		}
		return clauses;
	}
}
