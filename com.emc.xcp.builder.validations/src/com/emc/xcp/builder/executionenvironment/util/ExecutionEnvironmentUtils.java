/*
 * Finds, in a classpath resource of known environments, the highest version listed for the id of a
 * given environment. Lines are filtered by an id prefix and their remainders are parsed as OSGi
 * versions, and the maximum is returned together with the caller's id.
 */
package com.emc.xcp.builder.executionenvironment.util;

import com.emc.xcp.builder.executionenvironment.ExecutionEnvironment;
import com.emc.xcp.builder.executionenvironment.IExecutionEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;

import org.osgi.framework.Version;

public class ExecutionEnvironmentUtils {

	/**
	 * The environments known to this plug-in, one groupId:artifactId:version a line.
	 */
	private static final String KNOWN_ENVIRONMENTS = "/ExecutionEnvironments.txt"; //$NON-NLS-1$

	/**
	 * Returns the highest version known of the given environment's id.
	 */
	public static IExecutionEnvironment getLatestExecutionEnvironment(IExecutionEnvironment environment)
			throws ExecutionEnvironmentNotFoundException {
		// The colon stops one id from matching a longer id it is a prefix of; without it, id "g:a"
		// would also match the line "g:ab:1.0.0".
		String prefix = environment.getId() + ":"; //$NON-NLS-1$
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				ExecutionEnvironmentUtils.class.getResourceAsStream(KNOWN_ENVIRONMENTS), StandardCharsets.UTF_8))) {
			// The remainder after the prefix is parsed and the highest kept; for lines g:a:2.2.0
			// and g:a:2.3.0 the result is 2.3.0, and a malformed version throws
			// IllegalArgumentException out of the method.
			Version latest = reader.lines().filter(line -> line.startsWith(prefix))
					.map(line -> Version.parseVersion(line.substring(prefix.length())))
					.max(Comparator.naturalOrder())
					.orElseThrow(() -> new ExecutionEnvironmentNotFoundException(
							"No execution environment known for " + environment.getId()));
			// The id is taken from the argument, not from the file line.
			return new ExecutionEnvironment(environment.getId(), latest);
		} catch (IOException e) {
			// A read failure is rethrown unchecked, since the method declares only the not-found
			// exception.
			throw new UncheckedIOException(e);
		}
	}
}
