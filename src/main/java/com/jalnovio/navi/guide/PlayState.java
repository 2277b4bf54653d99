/*
 * Mutable record of one voice broadcast whose public fields other classes read and write directly.
 * VoicePromptManager.buildPrompt reads slot and stores the chosen priority in sliceId, and its
 * stop() calls reset(). The constructor and reset() both set lastId, level and sliceId to -1 and
 * text and source to null.
 */
package com.jalnovio.navi.guide;

import java.util.ArrayList;

/**
 * 播报状态数据
 */
public final class PlayState {

	public String source;

	public String text;

	public int mode = 2;

	public int index;

	public int[] indexes;

	public int[] segments;

	public int step;


	public int count;


	public int start;

	public int limit;

	public boolean paused = false;

	/**
	 * 上一次播放的类型
	 */
	public int lastId = -1;

	public byte[] data;

	public byte[] buffer;

	public com.jalnovio.navi.route.PassedMarkInfo passedMark;

	public boolean ready = false;

	public int[] order;

	public int id;

	public int level;

	/**
	 * 本次播报的优先级
	 */
	public int sliceId;

	public int[] ids;

	public int pendingId;

	public byte type;

	public boolean muted = false;

	public boolean playing;

	public boolean done = false;

	public boolean failed = false;

	public boolean valid = false;

	public int delay = 0;

	public int elapsed = 0;

	public int repeat = 0;

	public int retries = 0;

	public byte kind;

	public int priority;

	public int flags;

	public boolean active = false;

	public int code = -1;

	public boolean spoken = false;

	public int total = 0;

	public int offset = 0;

	public int bound = 0;

	public int lastCode = -1;

	public int seq = 0;

	public int skip = 0;

	public int stage = 0;

	public int maxSeq = 0;

	/**
	 * 播报指令类型
	 */
	public int slot = -1;

	public int[] list = null;

	public int parsed = -1;

	public int prev = -1;

	/**
	 * Not initialised here, so it stays null until a caller assigns a list.
	 */
	public ArrayList<Integer> queue;

	/** 本次插播的内容，与到下一个引导点的距离（米） */
	public GuideItem sound;

	public int distanceToNext;

	public PlayState() {
		this.lastId = -1;
		this.level = -1;
		this.sliceId = -1;
		this.text = null;
		this.source = null;
		this.mode = 2;
	}


	/**
	 * Clears only the fields listed. mode, paused, muted, counters such as delay and retries, and
	 * every array other than list keep their values for the next use.
	 */
	public void reset() {
		this.slot = -1;
		this.list = null;
		this.parsed = -1;
		this.prev = -1;
		this.lastId = -1;
		this.level = -1;
		this.sliceId = -1;
		this.text = null;
		this.source = null;
		this.ready = false;
		this.offset = 0;
		this.spoken = false;
		this.stage = 0;
		this.passedMark = null;
		this.kind = 0;
		this.type = 0;
		this.priority = 0;
		this.flags = 0;
	}
}
