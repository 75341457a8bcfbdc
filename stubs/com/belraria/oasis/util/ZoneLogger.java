// Stand-in for the oasis ZoneLogger, handed on to java.util.logging.
package com.belraria.oasis.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ZoneLogger {
	private final Logger logger;
	/** Whether finer messages are logged, as of the last getLogger() call. */
	public boolean isFinerLoggable;

	public ZoneLogger(String name) {
		logger = Logger.getLogger(name);
	}

	public ZoneLogger getLogger() {
		isFinerLoggable = logger.isLoggable(Level.FINER);
		return this;
	}

	public void finest(String msg) {
		logger.finest(msg);
	}

	public void finer(String msg) {
		logger.finer(msg);
	}

	public void fine(String msg) {
		logger.fine(msg);
	}

	public void warning(String msg) {
		logger.warning(msg);
	}

	public void warning(String msg, Throwable thrown) {
		logger.log(Level.WARNING, msg, thrown);
	}

	public void severe(String msg) {
		logger.severe(msg);
	}

	public void severe(String msg, Throwable thrown) {
		logger.log(Level.SEVERE, msg, thrown);
	}
}
