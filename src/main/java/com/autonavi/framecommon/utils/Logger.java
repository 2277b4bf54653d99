/*
 * Wraps one slf4j logger and forwards every trace, debug, info, warn and error call to it
 * unchanged, with the same overloads for plain messages, one or two format arguments, argument
 * arrays, throwables and markers. An instance is built from a name or a class and keeps its
 * delegate for its lifetime. The static methods take the logger name as an extra first argument,
 * create a fresh wrapper through getLogger on each call and then forward to the matching instance
 * method.
 */
package com.autonavi.framecommon.utils;

import org.slf4j.LoggerFactory;
import org.slf4j.Marker;

/**
 * 自封装的Logger方法，使用方法与slf4j类库一致
 * 静态方法的第一个参数为日志名称（类名）
 */
public class Logger {

	/**
	 * Set only by the constructors; every instance method reads it.
	 */
	private org.slf4j.Logger logger;

	/**
	 * Looks the delegate up by the given name, which is the form the static helpers use, so their
	 * output is grouped under whatever string they pass.
	 */
	public Logger(String className) {
		logger = LoggerFactory.getLogger(className);
	}

	/**
	 * Looks the delegate up from the class, which slf4j names after the class's fully qualified
	 * name.
	 */
	public Logger(Class<?> clazz) {
		logger = LoggerFactory.getLogger(clazz);
	}

	/**
	 * Each instance method below only passes its arguments to the same-named method of the
	 * delegate; level checks, formatting and output are left to slf4j and its bound backend.
	 */
	public void trace(String msg) {
		logger.trace(msg);
	}

	/**
	 * The format uses slf4j placeholders: format "id={}" with arg 7 logs "id=7".
	 */
	public void trace(String format, Object arg) {
		logger.trace(format, arg);
	}

	public void trace(String format, Object arg1, Object arg2) {
		logger.trace(format, arg1, arg2);
	}

	/**
	 * Use the array form for three or more arguments; its elements fill the placeholders in order,
	 * so format "{}-{}-{}" with {1, 2, 3} logs "1-2-3".
	 */
	public void trace(String format, Object[] argArray) {
		logger.trace(format, argArray);
	}

	/**
	 * The throwable is handed to slf4j as an exception, so the backend can print its stack trace
	 * after the message.
	 */
	public void trace(String msg, Throwable t) {
		logger.trace(msg, t);
	}

	/**
	 * Marker overloads attach the marker to the event so backends that filter or route by marker
	 * can act on it; otherwise they behave like the overloads without one.
	 */
	public void trace(Marker marker, String msg) {
		logger.trace(marker, msg);
	}

	public void trace(Marker marker, String format, Object arg) {
		logger.trace(marker, format, arg);
	}

	public void trace(Marker marker, String format, Object arg1, Object arg2) {
		logger.trace(marker, format, arg1, arg2);
	}

	public void trace(Marker marker, String format, Object[] argArray) {
		logger.trace(marker, format, argArray);
	}

	public void trace(Marker marker, String msg, Throwable t) {
		logger.trace(marker, msg, t);
	}

	/**
	 * The debug group mirrors the trace group overload for overload; only the level differs.
	 */
	public void debug(String msg) {
		logger.debug(msg);
	}

	public void debug(String format, Object arg) {
		logger.debug(format, arg);
	}

	public void debug(String format, Object arg1, Object arg2) {
		logger.debug(format, arg1, arg2);
	}

	public void debug(String format, Object[] argArray) {
		logger.debug(format, argArray);
	}

	public void debug(String msg, Throwable t) {
		logger.debug(msg, t);
	}

	public void debug(Marker marker, String msg) {
		logger.debug(marker, msg);
	}

	public void debug(Marker marker, String format, Object arg) {
		logger.debug(marker, format, arg);
	}

	public void debug(Marker marker, String format, Object arg1, Object arg2) {
		logger.debug(marker, format, arg1, arg2);
	}

	public void debug(Marker marker, String format, Object[] argArray) {
		logger.debug(marker, format, argArray);
	}

	public void debug(Marker marker, String msg, Throwable t) {
		logger.debug(marker, msg, t);
	}

	/**
	 * The error group repeats the same ten overloads at error level.
	 */
	public void error(String msg) {
		logger.error(msg);
	}

	public void error(String format, Object arg) {
		logger.error(format, arg);
	}

	public void error(String format, Object arg1, Object arg2) {
		logger.error(format, arg1, arg2);
	}

	public void error(String format, Object[] argArray) {
		logger.error(format, argArray);
	}

	public void error(String msg, Throwable t) {
		logger.error(msg, t);
	}

	public void error(Marker marker, String msg) {
		logger.error(marker, msg);
	}

	public void error(Marker marker, String format, Object arg) {
		logger.error(marker, format, arg);
	}

	public void error(Marker marker, String format, Object arg1, Object arg2) {
		logger.error(marker, format, arg1, arg2);
	}

	public void error(Marker marker, String format, Object[] argArray) {
		logger.error(marker, format, argArray);
	}

	public void error(Marker marker, String msg, Throwable t) {
		logger.error(marker, msg, t);
	}

	/**
	 * The info group again forwards each overload unchanged, at info level.
	 */
	public void info(String msg) {
		logger.info(msg);
	}

	public void info(String format, Object arg) {
		logger.info(format, arg);
	}

	public void info(String format, Object arg1, Object arg2) {
		logger.info(format, arg1, arg2);
	}

	public void info(String format, Object[] argArray) {
		logger.info(format, argArray);
	}

	public void info(String msg, Throwable t) {
		logger.info(msg, t);
	}

	public void info(Marker marker, String msg) {
		logger.info(marker, msg);
	}

	public void info(Marker marker, String format, Object arg) {
		logger.info(marker, format, arg);
	}

	public void info(Marker marker, String format, Object arg1, Object arg2) {
		logger.info(marker, format, arg1, arg2);
	}

	public void info(Marker marker, String format, Object[] argArray) {
		logger.info(marker, format, argArray);
	}

	public void info(Marker marker, String msg, Throwable t) {
		logger.info(marker, msg, t);
	}

	/**
	 * The warn group declares the throwable overload second and swaps the order of the marker
	 * array and two-argument forms, but each signature still maps to the delegate call of the same
	 * shape.
	 */
	public void warn(String msg) {
		logger.warn(msg);
	}

	public void warn(String msg, Throwable t) {
		logger.warn(msg, t);
	}

	public void warn(String format, Object arg) {
		logger.warn(format, arg);
	}

	public void warn(String format, Object arg1, Object arg2) {
		logger.warn(format, arg1, arg2);
	}

	public void warn(String format, Object[] argArray) {
		logger.warn(format, argArray);
	}

	public void warn(Marker marker, String msg) {
		logger.warn(marker, msg);
	}

	public void warn(Marker marker, String format, Object arg) {
		logger.warn(marker, format, arg);
	}

	public void warn(Marker marker, String format, Object[] argArray) {
		logger.warn(marker, format, argArray);
	}

	public void warn(Marker marker, String format, Object arg1, Object arg2) {
		logger.warn(marker, format, arg1, arg2);
	}

	public void warn(Marker marker, String msg, Throwable t) {
		logger.warn(marker, msg, t);
	}

	/**
	 * Returns a new wrapper on every call; no instance is cached here.
	 */
	public static Logger getLogger(String className) {
		return new Logger(className);
	}

	/**
	 * Class form of the factory, equivalent to calling the Class constructor.
	 */
	public static Logger getLogger(Class<?> clazz) {
		return new Logger(clazz);
	}

	/**
	 * Every static helper below builds a new wrapper from className and calls the matching
	 * instance method, so each call repeats the factory lookup; a stored Logger avoids that for
	 * frequent logging. A call with two String arguments binds to this overload even through an
	 * instance reference, because (String, String) is more specific than the instance
	 * trace(String, Object); the first string then becomes the logger name.
	 */
	public static void trace(String className, String msg) {
		Logger log = getLogger(className);
		log.trace(msg);
	}

	/**
	 * Likewise, three arguments whose first two are Strings bind here rather than to the instance
	 * two-argument form, so the first String is taken as the logger name.
	 */
	public static void trace(String className, String format, Object arg) {
		Logger log = getLogger(className);
		log.trace(format, arg);
	}

	/**
	 * Both arguments are passed on in order; className is used only to pick the logger and is not
	 * part of the message.
	 */
	public static void trace(String className, String format, Object arg1,
			Object arg2) {
		Logger log = getLogger(className);
		log.trace(format, arg1, arg2);
	}

	/**
	 * The array is passed on as is, so its elements fill placeholders in index order.
	 */
	public static void trace(String className, String format, Object[] argArray) {
		Logger log = getLogger(className);
		log.trace(format, argArray);
	}

	/**
	 * A (String, String, Throwable) call picks this static overload over the instance (String,
	 * Object, Object) one, logging msg with t under the name className.
	 */
	public static void trace(String className, String msg, Throwable t) {
		Logger log = getLogger(className);
		log.trace(msg, t);
	}

	/**
	 * The name comes first, then the marker, then the same arguments as the instance marker
	 * overloads.
	 */
	public static void trace(String className, Marker marker, String msg) {
		Logger log = getLogger(className);
		log.trace(marker, msg);
	}

	public static void trace(String className, Marker marker, String format,
			Object arg) {
		Logger log = getLogger(className);
		log.trace(marker, format, arg);
	}

	public static void trace(String className, Marker marker, String format,
			Object arg1, Object arg2) {
		Logger log = getLogger(className);
		log.trace(marker, format, arg1, arg2);
	}

	public static void trace(String className, Marker marker, String format,
			Object[] argArray) {
		Logger log = getLogger(className);
		log.trace(marker, format, argArray);
	}

	public static void trace(String className, Marker marker, String msg,
			Throwable t) {
		Logger log = getLogger(className);
		log.trace(marker, msg, t);
	}

	/**
	 * Static debug helpers follow the trace pattern: look up by className, forward, discard the
	 * wrapper; the same overload binding applies.
	 */
	public static void debug(String className, String msg) {
		Logger log = getLogger(className);
		log.debug(msg);
	}

	public static void debug(String className, String format, Object arg) {
		Logger log = getLogger(className);
		log.debug(format, arg);
	}

	public static void debug(String className, String format, Object arg1,
			Object arg2) {
		Logger log = getLogger(className);
		log.debug(format, arg1, arg2);
	}

	public static void debug(String className, String format, Object[] argArray) {
		Logger log = getLogger(className);
		log.debug(format, argArray);
	}

	public static void debug(String className, String msg, Throwable t) {
		Logger log = getLogger(className);
		log.debug(msg, t);
	}

	public static void debug(String className, Marker marker, String msg) {
		Logger log = getLogger(className);
		log.debug(marker, msg);
	}

	public static void debug(String className, Marker marker, String format,
			Object arg) {
		Logger log = getLogger(className);
		log.debug(marker, format, arg);
	}

	public static void debug(String className, Marker marker, String format,
			Object arg1, Object arg2) {
		Logger log = getLogger(className);
		log.debug(marker, format, arg1, arg2);
	}

	public static void debug(String className, Marker marker, String format,
			Object[] argArray) {
		Logger log = getLogger(className);
		log.debug(marker, format, argArray);
	}

	public static void debug(String className, Marker marker, String msg,
			Throwable t) {
		Logger log = getLogger(className);
		log.debug(marker, msg, t);
	}

	/**
	 * Static error helpers have the same lookup-then-forward shape at error level, and the binding
	 * notes for trace hold here too.
	 */
	public static void error(String className, String msg) {
		Logger log = getLogger(className);
		log.error(msg);
	}

	public static void error(String className, String format, Object arg) {
		Logger log = getLogger(className);
		log.error(format, arg);
	}

	public static void error(String className, String format, Object arg1,
			Object arg2) {
		Logger log = getLogger(className);
		log.error(format, arg1, arg2);
	}

	public static void error(String className, String format, Object[] argArray) {
		Logger log = getLogger(className);
		log.error(format, argArray);
	}

	public static void error(String className, String msg, Throwable t) {
		Logger log = getLogger(className);
		log.error(msg, t);
	}

	public static void error(String className, Marker marker, String msg) {
		Logger log = getLogger(className);
		log.error(marker, msg);
	}

	public static void error(String className, Marker marker, String format,
			Object arg) {
		Logger log = getLogger(className);
		log.error(marker, format, arg);
	}

	public static void error(String className, Marker marker, String format,
			Object arg1, Object arg2) {
		Logger log = getLogger(className);
		log.error(marker, format, arg1, arg2);
	}

	public static void error(String className, Marker marker, String format,
			Object[] argArray) {
		Logger log = getLogger(className);
		log.error(marker, format, argArray);
	}

	public static void error(String className, Marker marker, String msg,
			Throwable t) {
		Logger log = getLogger(className);
		log.error(marker, msg, t);
	}

	/**
	 * Static info helpers are built the same way; a (String, String) call on an instance also
	 * lands here.
	 */
	public static void info(String className, String msg) {
		Logger log = getLogger(className);
		log.info(msg);
	}

	public static void info(String className, String format, Object arg) {
		Logger log = getLogger(className);
		log.info(format, arg);
	}

	public static void info(String className, String format, Object arg1,
			Object arg2) {
		Logger log = getLogger(className);
		log.info(format, arg1, arg2);
	}

	public static void info(String className, String format, Object[] argArray) {
		Logger log = getLogger(className);
		log.info(format, argArray);
	}

	public static void info(String className, String msg, Throwable t) {
		Logger log = getLogger(className);
		log.info(msg, t);
	}

	public static void info(String className, Marker marker, String msg) {
		Logger log = getLogger(className);
		log.info(marker, msg);
	}

	public static void info(String className, Marker marker, String format,
			Object arg) {
		Logger log = getLogger(className);
		log.info(marker, format, arg);
	}

	public static void info(String className, Marker marker, String format,
			Object arg1, Object arg2) {
		Logger log = getLogger(className);
		log.info(marker, format, arg1, arg2);
	}

	public static void info(String className, Marker marker, String format,
			Object[] argArray) {
		Logger log = getLogger(className);
		log.info(marker, format, argArray);
	}

	public static void info(String className, Marker marker, String msg,
			Throwable t) {
		Logger log = getLogger(className);
		log.info(marker, msg, t);
	}

	/**
	 * Static warn helpers; declaring the throwable form second has no effect on which overload a
	 * call selects.
	 */
	public static void warn(String className, String msg) {
		Logger log = getLogger(className);
		log.warn(msg);
	}

	public static void warn(String className, String msg, Throwable t) {
		Logger log = getLogger(className);
		log.warn(msg, t);
	}

	public static void warn(String className, String format, Object arg) {
		Logger log = getLogger(className);
		log.warn(format, arg);
	}

	public static void warn(String className, String format, Object arg1,
			Object arg2) {
		Logger log = getLogger(className);
		log.warn(format, arg1, arg2);
	}

	public static void warn(String className, String format, Object[] argArray) {
		Logger log = getLogger(className);
		log.warn(format, argArray);
	}

	public static void warn(String className, Marker marker, String msg) {
		Logger log = getLogger(className);
		log.warn(marker, msg);
	}

	public static void warn(String className, Marker marker, String format,
			Object arg) {
		Logger log = getLogger(className);
		log.warn(marker, format, arg);
	}

	/**
	 * Array form with a marker: name, marker, format, then the array whose elements fill
	 * placeholders in order.
	 */
	public static void warn(String className, Marker marker, String format,
			Object[] argArray) {
		Logger log = getLogger(className);
		log.warn(marker, format, argArray);
	}

	public static void warn(String className, Marker marker, String format,
			Object arg1, Object arg2) {
		Logger log = getLogger(className);
		log.warn(marker, format, arg1, arg2);
	}

	/**
	 * Looks up className, then logs msg with t under the marker at warn level.
	 */
	public static void warn(String className, Marker marker, String msg,
			Throwable t) {
		Logger log = getLogger(className);
		log.warn(marker, msg, t);
	}

}
