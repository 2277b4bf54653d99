/*
 * Runs a queue of named steps one at a time, advanced only when a caller invokes run(). Each run()
 * polls the queue if no step is current, moves a new step through preparing to processing, then
 * either finishes it, when its status has turned final or its timeout has passed, or fires a timer
 * tick. Every status change calls the step's own hook and then the optional listener. interrupt,
 * remove and setStepListener can end the current step early, and pause makes run() return at once.
 */
package com.autonavi.framecommon.utils;

import java.util.LinkedList;

/**
 * 定时牵引器
 * 
 * 用来处理定时器到达的逻辑，用于管理步骤流程的一种方式。
 * 
 * 由调用者周期性地调用run()驱动，每次调用推进当前步骤的状态。
 */
public class Plan implements Runnable {

	/**
	 * 步骤管理器
	 */
	private LinkedList<Step> steps = new LinkedList<Step>();

	/**
	 * 当前进行的实体
	 */
	private Step curStep;

	/**
	 * 流程监听器
	 */
	private OnStepEventListener listener;

	private boolean isPause = false;

	/**
	 * 构造方法
	 */
	public Plan(OnStepEventListener listener) {
		this.listener = listener;
	}

	/**
	 * 添加流程，同名步骤已存在时不添加
	 */
	public boolean add(Step step) {
		if (step == null) {
			return false;
		}
		// Only queued steps are checked; the current step has already been polled out, so a step
		// with its name can still be queued.
		if (this.find(step.getName()) != null) {
			return false;
		}
		return this.steps.add(step);
	}

	/**
	 * 添加流程到队首，同名步骤已存在时不添加
	 */
	public boolean addFirst(Step step) {
		if (step == null) {
			return false;
		}
		if (this.find(step.getName()) != null) {
			return false;
		}
		this.steps.addFirst(step);
		return true;
	}

	/**
	 * 查找命名的过程
	 */
	public Step find(String name) {
		for (Step step : this.steps) {
			if (step != null && step.getName().equals(name)) {
				return step;
			}
		}
		return null;
	}

	/**
	 * 删除对象
	 */
	public boolean remove(Step step) {
		boolean result = false;
		// run() polls the current step out of the list, so this cancel branch fires only when the
		// same instance was also queued again.
		if ((result = this.steps.remove(step))) {
			if (this.curStep != null && this.curStep == step
					&& !this.curStep.isFinished()) {
				this.onFinish(Step.STATUS_CANCEL);
				this.curStep = null;
			}
		}
		return result;
	}

	/**
	 * 删除一个过程
	 */
	public boolean remove(String name) {
		// An unknown name makes find return null, and remove(null) then returns false since add
		// and addFirst never queue null.
		return this.remove(this.find(name));
	}

	/**
	 * 清空所有任务
	 */
	public void clear() {
		// Leaves the current step running; only queued steps are dropped.
		this.steps.clear();
	}

	@Override
	public void run() {

		// Paused time still counts toward a step's timeout because preTime is wall-clock time, so
		// a step can time out on the first tick after resume.
		if (this.isPause) {
			return;
		}

		if (this.curStep == null) {
			this.curStep = this.steps.poll();
		}

		if (this.curStep != null) {
			long curTime = System.currentTimeMillis();
			// Both hooks run in the same tick; onProcess resets status to processing, so a final
			// status set in onPrepare is overwritten, while one set in onProcess is seen just
			// below.
			if (this.curStep.isPending()) {
				this.curStep.setPreTime(curTime);
				this.onPrepare(Step.STATUS_PREPARING);
				this.onProcess(Step.STATUS_PROCESSING);
			}
			if (!this.curStep.isFinished()) {
				// Example: timeout 3000 and preTime 10000 end the step at the first tick with
				// curTime 13000 or later; timeout 0, or any negative value other than -1, ends it
				// on its first tick.
				long timeout = this.curStep.getTimeOut();
				// -1 表示不超时
				if (timeout != -1L
						&& curTime
								- this.curStep.getPreTime() >= timeout) {
					this.onFinish(Step.STATUS_TIMEOUT);
					this.curStep = null;
				} else {
					this.onTimer(Step.STATUS_PROCESSING);
				}
			} else {
				// Reached when a hook or the listener set a final status; onFinish reports that
				// status, and the next step starts on the following tick.
				this.onFinish(this.curStep.getStatus());
				this.curStep = null;
			}
		}
	}

	/**
	 * In this and the three methods below, the status is set first, then the step's hook runs,
	 * then the listener.
	 */
	protected void onPrepare(int status) {
		if (this.curStep != null) {
			this.curStep.setStatus(status);
			this.curStep.onPrepare();
			if (this.listener != null) {
				this.listener.onPrepare(this.curStep);
			}
		}
	}

	protected void onProcess(int status) {
		if (this.curStep != null) {
			this.curStep.setStatus(status);
			this.curStep.onProcess();
			if (this.listener != null) {
				this.listener.onProcess(this.curStep);
			}
		}
	}

	protected void onTimer(int status) {
		if (this.curStep != null) {
			this.curStep.setStatus(status);
			this.curStep.onTimer();
			if (this.listener != null) {
				this.listener.onTimer(this.curStep);
			}
		}
	}

	protected void onFinish(int status) {
		if (this.curStep != null) {
			this.curStep.setStatus(status);
			this.curStep.onFinish();
			if (this.listener != null) {
				this.listener.onFinish(this.curStep);
			}
		}
	}

	/**
	 * 中断当前
	 */
	public void interrupt() {
		// Queued steps remain; the next run() starts the following one.
		if (this.curStep != null && !this.curStep.isFinished()) {
			this.onFinish(Step.STATUS_INTERRUPTED);
			this.curStep = null;
		}
	}

	/**
	 * 设置当前的执行步骤监听器
	 */
	public void setStepListener(OnStepEventListener listener) {
		if (this.curStep == null) {
			this.listener = listener;
		} else if (!this.curStep.isFinished()) {
			// The cancel is reported to the old listener, because onFinish runs before the field
			// is replaced.
			this.onFinish(Step.STATUS_CANCEL);
			this.listener = listener;
			this.curStep = null;
		} else {
			this.listener = listener;
		}
	}

	public void pause() {
		if (!this.isPause) {
			this.isPause = true;
		}
	}

	public void resume() {
		if (this.isPause) {
			this.isPause = false;
		}
	}

	/**
	 * 流程步骤。
	 * 
	 * 角色：流程的抽象概念; 交互：由Plan激活，然后按照顺序执行。
	 */
	public static class Step {

		/**
		 * Values 0 to 2 mean still active; isFinished treats every other value, including ones not
		 * listed here, as final.
		 */
		public static final int STATUS_PENDING = 0x00;

		public static final int STATUS_PREPARING = 0x01;

		public static final int STATUS_PROCESSING = 0x02;

		public static final int STATUS_SUCCED = 0x03;

		public static final int STATUS_FAILED = 0x04;

		public static final int STATUS_TIMEOUT = 0x05;

		public static final int STATUS_INTERRUPTED = 0x06;

		public static final int STATUS_CANCEL = 0x07;

		/**
		 * 执行步骤的名称
		 */
		private String name = "";

		/**
		 * 流程的状态
		 */
		private int status = Step.STATUS_PENDING;

		/**
		 * 超时时间，-1 表示不超时
		 */
		private long timeOut = -1L;

		/**
		 * 步骤开始执行的时间
		 */
		private long preTime = 0l;

		/**
		 * 构造方法
		 */
		public Step(String name) {
			this(name, -1L);
		}

		public Step(String name, long timeout) {
			this.name = name;
			this.setTimeOut(timeout);
		}

		/**
		 * 获取当前的状态
		 */
		public int getStatus() {
			return this.status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getName() {
			return this.name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isPending() {
			return this.getStatus() == Step.STATUS_PENDING;
		}

		public boolean isFinished() {
			return this.getStatus() != Step.STATUS_PENDING
					&& this.getStatus() != Step.STATUS_PREPARING
					&& this.getStatus() != Step.STATUS_PROCESSING;
		}

		public boolean isFail() {
			return this.getStatus() == Step.STATUS_FAILED;
		}

		public boolean isSucc() {
			return this.getStatus() == Step.STATUS_SUCCED;
		}

		public boolean isTimeout() {
			return this.getStatus() == Step.STATUS_TIMEOUT;
		}

		public boolean isInterrupted() {
			return this.getStatus() == Step.STATUS_INTERRUPTED;
		}

		public boolean isCancel() {
			return this.getStatus() == Step.STATUS_CANCEL;
		}

		/**
		 * 获取超时时间
		 */
		public long getTimeOut() {
			return timeOut;
		}

		/**
		 * 设置超时时间
		 */
		public void setTimeOut(long timeout) {
			this.timeOut = timeout;
		}

		/**
		 * 获取步骤开始执行的时间
		 */
		public long getPreTime() {
			return this.preTime;
		}

		/**
		 * 设置步骤开始执行的时间
		 */
		public void setPreTime(long preTime) {
			this.preTime = preTime;
		}

		/**
		 * Empty hooks for subclasses; onTimer runs on each processing tick and may set a final
		 * status for run() to report on the next tick.
		 */
		public void onPrepare() {
		}

		public void onProcess() {
		}

		public void onTimer() {
		}

		public void onFinish() {
		}
	}

	/**
	 * 定时执行事件监听器
	 */
	public interface OnStepEventListener {

		/**
		 * Each listener method is called after the step's own hook, with the step's status already
		 * set.
		 */
		public void onPrepare(Step step);

		public void onProcess(Step step);

		public void onTimer(Step step);

		public void onFinish(Step step);
	}
}
