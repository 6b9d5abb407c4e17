package com.emc.xcp.logger;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;

/**
 * Logger of the builder; INSTANCE writes to the Eclipse log of this plug-in.
 */
public interface ILogger {

	ILogger INSTANCE = new ILogger() {

		// Platform.getLog(Class) uses the log of the bundle that loaded ILogger.
		private final ILog log = Platform.getLog(ILogger.class);

		public void error(String message, Throwable throwable) {
			log.error(message, throwable);
		}

		/**
		 * Debug messages reach the log only when the platform runs in debug mode.
		 */
		public void debug(String message) {
			// inDebugMode is true when the platform was started with -debug.
			if (Platform.inDebugMode()) {
				log.info(message);
			}
		}
	};

	void error(String message, Throwable throwable);

	void debug(String message);
}
