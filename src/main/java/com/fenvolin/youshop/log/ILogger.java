package com.fenvolin.youshop.log;

/**
 * Logger handed out by LoggerFactory, one per tag.
 */
public interface ILogger {
	void debug(String msg);

	void info(String msg);

	void warn(String msg);

	void error(String msg, Throwable t);
}
