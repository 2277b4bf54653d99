/*
 * Routes native HTTP callbacks to NetTask objects. A single eagerly built instance initialises the
 * native HTTP layer and starts a NetWorkTask thread that hands this manager to
 * JniNative.GetMapEngineMsg as its listener. NetTask.connect registers the task in the shared
 * tasks map under its user id, the same id it passes to AsynConn, so each callback's agent
 * argument finds its task here. OnConnect stores the native task id; the later callbacks drop
 * events whose task id no longer matches, time the handler against 50 ms, and log rather than
 * rethrow runtime exceptions. OnBye removes the entry once onBye returns.
 */
package com.autonavi.baselib.net;

import com.autonavi.common.jni.JniNative;
import com.autonavi.common.jni.NetWorkListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetWorkManager implements NetWorkListener {
	public static final String LOG_TAG = "baselibnet";
	/**
	 * Built during class initialisation, before logger and tasks below are assigned, so the
	 * constructor and startNetThread run while both are still null and must not touch them.
	 */
	private static NetWorkManager instance = new NetWorkManager();
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
	/**
	 * Maps NetTask user ids to tasks; a ConcurrentHashMap, so registration, removal and callback
	 * lookups may come from different threads without extra locking.
	 */
	private static final Map<Long, NetTask> tasks = new ConcurrentHashMap<Long, NetTask>();

	/**
	 * constructor
	 */
	private NetWorkManager() {
		// The private constructor runs once, from the static field, so InitHttp and the worker
		// thread are set up a single time per class load.
		startNetThread(this);
	}

	/**
	 * method:getInstance
	 * usage:get instance
	 * 
	 * @return
	 */
	static NetWorkManager getInstance() {
		return instance;
	}

	/**
	 * method:startNetThread
	 * usage:start network thread
	 * 
	 * @param listener
	 */
	private void startNetThread(final NetWorkManager listener) {
		JniNative.InitHttp();
		final String name = "NetWorkTask";
		new Thread(name) {
			@Override
			public void run() {
				// UninitHttp follows only once GetMapEngineMsg returns, so the native HTTP layer
				// stays initialised for as long as that call runs.
				JniNative.GetMapEngineMsg(listener);
				JniNative.UninitHttp();
			}
		}.start();
	}

	/**
	 * method：registerTask
	 * usage：register task
	 * 
	 * @param task
	 */
	void registerTask(NetTask task) {
		// Keyed by getUserId, so connect assigns the id before registering; a later task with the
		// same id would replace this entry.
		tasks.put(task.getUserId(), task);
	}

	/**
	 * method：unregisterTask
	 * usage：unregister task
	 * 
	 * @param task
	 */
	void unregisterTask(NetTask task) {
		tasks.remove(task.getUserId());
	}

	@Override
	public void OnConnect(long agent, long task, int errno) {
		logger.debug("OnConnect userId=" + agent + ",taskid=" + task
				+ ",errno=" + errno);
		// agent is the user id NetTask passed to AsynConn; there is no task id check here because
		// this callback is where the native id first arrives.
		NetTask _task = tasks.get(agent);
		if (_task == null) {// The task may already have been cancelled and removed
			logger.debug("no task in OnConnect userId=" + agent + ",taskid="
					+ task + ",errno=" + errno);
			return;
		}

		long btime = 0;
		try {
			// Storing the native id before onConnect lets the handler call sendData, which NetTask
			// skips while taskId is 0, and lets later callbacks pass their task id check.
			_task.setTaskId(task);
			btime = System.currentTimeMillis();
			_task.onConnect(errno);
			long etime = System.currentTimeMillis() - btime;
			// Only the handler call is timed: an onConnect taking 80 ms exceeds 50 and is logged
			// as a warning, while exactly 50 ms stays at debug.
			if (etime > 50) {
				logger.warn("OnConnect processok,but the execute time was too long.userId=" + agent + ",taskid=" + task
								+ ",errno=" + errno + ",execTime=" + etime);
			} else {
				logger.debug("OnConnect processok userId=" + agent + ",taskid=" + task
								+ ",errno=" + errno + ",execTime=" + etime);
			}
		} catch (RuntimeException e) {
			// A RuntimeException from the handler is logged here instead of leaving this callback;
			// Errors are not caught.
			logger.error("OnConnect process caused error, userId=" + agent + ",taskid="
					+ task + ",errno=" + errno, e);
		}
	}

	@Override
	public void OnSend(long agent, long task, int len) {
		logger.debug("OnSend userId=" + agent + ",taskid=" + task + ",len="
				+ len);
		NetTask _task = tasks.get(agent);
		if (_task == null) {// The task may already have been cancelled and removed
			logger.debug("no task in OnSend userId=" + agent + ",taskid="
					+ task + ",len=" + len);
			return;
		}
		// Filters stale events: if cancelTask runs between the lookup above and this check, taskId
		// is already 0, so an OnSend for native task 7 compares 0 with 7 and returns without
		// calling onSend.
		if (_task.getTaskId() != task) {
			logger.debug("warning taskId error in OnSend userId=" + agent
					+ ",taskid=" + task + ",now taskid=" + _task.getTaskId());
			return;
		}

		long btime = 0;
		try {
			btime = System.currentTimeMillis();
			_task.onSend(len);
			long etime = System.currentTimeMillis() - btime;
			if (etime > 50) {
				logger.warn("OnSend processok,but the execute time was too long.userId=" + agent
								+ ",taskid=" + task + ",len=" + len + ",execTime=" + etime);
			} else {
				logger.debug("OnSend processok userId=" + agent + ",taskid="
						+ task + ",len=" + len + ",execTime=" + etime);
			}
		} catch (RuntimeException e) {
			logger.error("OnSend process caused error, userId=" + agent + ",taskid="
					+ task + ",len=" + len, e);
		}
	}

	@Override
	public void OnHead(long agent, long task, byte[] data) {
		// data is dereferenced for its length before any lookup and outside the try, so the native
		// side must pass a non-null array.
		logger.debug("OnHead userId=" + agent + ",taskid=" + task
				+ ",data.len=" + data.length);
		// The header is only turned into a String, with the platform default charset, when debug
		// logging is enabled.
		if (logger.isDebugEnabled()) {
			logger.debug("header:\n" + new String(data));
		}
		NetTask _task = tasks.get(agent);
		if (_task == null) {
			// The task may already have been cancelled and removed
			logger.debug("no task in OnHead userId=" + agent + ",taskid="
					+ task + ",data.len=" + data.length);
			return;
		}

		// Same stale task id filter as OnSend; here the mismatch is logged at warn level rather
		// than debug.
		if (_task.getTaskId() != task) {
			logger.warn("warning taskId error in OnHead userId=" + agent
					+ ",taskid=" + task + ",now taskid=" + _task.getTaskId());
			return;
		}

		long btime = 0;
		try {
			btime = System.currentTimeMillis();
			_task.onHead(data);
			long etime = System.currentTimeMillis() - btime;
			if (etime > 50) {
				logger.warn("OnHead processok,but the execute time was too long.userId=" + agent
								+ ",taskid=" + task + ",data.len=" + data.length + ",execTime=" + etime);
			} else {
				logger.debug("OnHead processok userId=" + agent + ",taskid="
						+ task + ",data.len=" + data.length + ",execTime="
						+ etime);
			}
		} catch (RuntimeException e) {
			logger.error("OnHead process caused error, userId=" + agent + ",taskid="
					+ task + ",data.len=" + data.length, e);
		}
	}

	@Override
	public void OnInfo(long agent, long task, int len) {
		logger.debug("OnInfo userId=" + agent + ",taskid=" + task + ",len="
				+ len);
		// Same lookup and filter as the other callbacks; len reaches onInfo unchanged, with no
		// check for negative or zero values.
		NetTask _task = tasks.get(agent);if (_task == null) {
			// The task may already have been cancelled and removed
			logger.debug("no task in OnInfo userId=" + agent + ",taskid="
					+ task + ",len=" + len);
			return;
		}

		if (_task.getTaskId() != task) {
			logger.warn("warning taskId error in OnInfo userId=" + agent
					+ ",taskid=" + task + ",now taskid=" + _task.getTaskId());
			return;
		}

		long btime = 0;
		try {
			btime = System.currentTimeMillis();
			_task.onInfo(len);
			long etime = System.currentTimeMillis() - btime;
			if (etime > 50) {
				logger.warn("OnInfo processok,but the execute time was too long.userId=" + agent
								+ ",taskid=" + task + ",len=" + len + ",execTime=" + etime);
			} else {
				logger.debug("OnInfo processok userId=" + agent + ",taskid="
						+ task + ",len=" + len + ",execTime=" + etime);
			}
		} catch (RuntimeException e) {
			logger.error("OnInfo process caused error, userId=" + agent + ",taskid="
					+ task + ",len=" + len, e);
		}
	}

	@Override
	public void OnRecv(long agent, long task, byte[] data) {
		logger.debug("OnRecv userId=" + agent + ",taskid=" + task
				+ ",data.len=" + data.length);
		NetTask _task = tasks.get(agent);
		if (_task == null) {// The task may already have been cancelled and removed
			logger.debug("no task in OnRecv userId=" + agent + ",taskid="
					+ task + ",data.len=" + data.length);
			return;
		}
		if (_task.getTaskId() != task) {
			logger.warn("warning taskId error in OnRecv userId=" + agent
					+ ",taskid=" + task + ",now taskid=" + _task.getTaskId());
			return;
		}

		long btime = 0;
		try {
			btime = System.currentTimeMillis();
			// The handler receives the same array reference passed to OnRecv, after its length was
			// already logged.
			_task.onRecv(data);
			long etime = System.currentTimeMillis() - btime;
			if (etime > 50) {
				logger.warn("OnRecv processok,but the execute time was too long.userId=" + agent
								+ ",taskid=" + task + ",data.len=" + data.length + ",execTime=" + etime);
			} else {
				logger.debug("OnRecv processok userId=" + agent + ",taskid="
						+ task + ",data.len=" + data.length + ",execTime="
						+ etime);
			}
		} catch (RuntimeException e) {
			logger.error("OnRecv process caused error, userId=" + agent + ",taskid="
					+ task + ",data.len=" + data.length, e);
		}
	}

	@Override
	public void OnComp(long agent, long task) {
		logger.debug("OnComp userId=" + agent + ",taskid=" + task);
		NetTask _task = tasks.get(agent);
		if (_task == null) {
			// The task may already have been cancelled and removed
			logger.debug("no task in OnComp userId=" + agent + ",taskid="
					+ task);
			return;
		}
		// Completion is filtered by task id like the other events, so onComp is skipped when
		// cancelTask has reset taskId to 0 after the lookup.
		if (_task.getTaskId() != task) {
			logger.warn("warning taskId error in OnComp userId=" + agent
					+ ",taskid=" + task + ",now taskid=" + _task.getTaskId());
			return;
		}

		long btime = 0;
		try {
			btime = System.currentTimeMillis();
			_task.onComp();
			long etime = System.currentTimeMillis() - btime;
			if (etime > 50) {
				logger.warn("OnComp processok,but the execute time was too long.userId=" + agent
								+ ",taskid=" + task + ",execTime=" + etime);
			} else {
				logger.debug("OnComp processok userId=" + agent + ",taskid="
						+ task + ",execTime=" + etime);
			}
		} catch (RuntimeException e) {
			logger.error("OnComp process caused error, userId=" + agent + ",taskid="
					+ task, e);
		}
	}

	@Override
	public void OnError(long agent, long task, int errno) {
		logger.debug("OnError userId=" + agent + ",taskid=" + task + ",errno="
				+ errno);
		NetTask _task = tasks.get(agent);
		if (_task == null) {// The task may already have been cancelled and removed
			logger.debug("no task in OnError userId=" + agent + ",taskid="
					+ task + ",errno=" + errno);
			return;
		}
		// An OnError for a task cancelled after the lookup is dropped here, so its onError handler
		// is not run.
		if (_task.getTaskId() != task) {
			logger.warn("warning taskId error in OnError userId=" + agent
							+ ",taskid=" + task + ",now taskid=" + _task.getTaskId());
			return;
		}

		long btime = 0;
		try {
			btime = System.currentTimeMillis();
			_task.onError(errno);
			long etime = System.currentTimeMillis() - btime;
			if (etime > 50) {
				logger.warn("OnError processok,but the execute time was too long.userId=" + agent
								+ ",taskid=" + task + ",errno=" + errno + ",execTime=" + etime);
			} else {
				logger.debug("OnError processok userId=" + agent + ",taskid="
						+ task + ",errno=" + errno + ",execTime=" + etime);
			}
		} catch (RuntimeException e) {
			logger.error("OnError process caused error, userId=" + agent + ",taskid="
							+ task + ",errno=" + errno, e);
		}
	}

	@Override
	public void OnBye(long agent, long task) {
		logger.debug("OnBye userId=" + agent + ",taskid=" + task);
		NetTask _task = tasks.get(agent);
		if (_task == null) {// The task may already have been cancelled and removed
			logger.debug("no task in OnBye userId=" + agent + ",taskid="
					+ task);
			return;
		}
		// The task id must still match before onBye runs, so the map entry is also kept when the
		// ids differ.
		if (_task.getTaskId() != task) {
			logger.warn("warning taskId error in OnBye userId=" + agent
							+ ",taskid=" + task + ",now taskid=" + _task.getTaskId());
			return;
		}

		long btime = 0;
		try {
			btime = System.currentTimeMillis();
			_task.onBye();
			long etime = System.currentTimeMillis() - btime;
			// Removal happens only after onBye returns normally; if onBye throws, the catch below
			// skips it and the entry stays until cancelTask removes it.
			if (tasks.containsKey(agent)) {
				tasks.remove(agent);
			}
			if (etime > 50) {
				logger.warn("OnBye processok,but the execute time was too long.userId=" + agent
								+ ",taskid=" + task + ",execTime=" + etime);
			} else {
				logger.debug("OnBye processok userId=" + agent + ",taskid="
						+ task + ",execTime=" + etime);

			}
		} catch (RuntimeException e) {
			logger.error("OnBye process caused error, userId=" + agent + ",taskid="
					+ task, e);
		}

	}

}
