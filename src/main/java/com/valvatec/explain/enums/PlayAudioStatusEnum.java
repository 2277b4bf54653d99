/*
 * Playback states of an audio clip: init, start, pause, resume and stop.
 */
package com.valvatec.explain.enums;

/**
 * 播放音频状态
 *
 */
public enum PlayAudioStatusEnum {
	init,start,pause, resume,stop
}
