/*
 * Polls the CPU frequency through AndroidUtils every 400 milliseconds in an endless loop in run,
 * and publishes the latest reading in a static field that getCurrentCpuFreq returns. The reading
 * stays null until run finishes its first poll.
 */
package com.belratix.mandroid.thread.env;

import android.content.Context;

import com.belratix.mandroid.tools.AndroidUtils;

/**
 * 实现了对cpu 数据的收集
 * 
 * 
 */
public class CpuUseDataThread implements Runnable {

    // 直接通过单例就可以拿到
    private static CpuUseDataThread instance;
    // 保存当前的cpu
    private static String currentCpuFreq;
    // 记录当前的环境是在运行
    private boolean isRunning = false;
    // 存放context
    private Context context;

    public CpuUseDataThread(Context context) {
        this.context = context;
    }

    public static CpuUseDataThread getInstance(Context context) {
        if (instance == null) {
            instance = new CpuUseDataThread(context);
        }
        return instance;
    }

    public static String getCurrentCpuFreq() {
        return currentCpuFreq;
    }

    @Override
    public void run() {
        if (isRunning) {
            return;
        }

        // With a null context run returns before polling, so the static reading stays null.
        if (context == null)
            return;

        isRunning = true;
        while (true) {
            currentCpuFreq = AndroidUtils.getCpuFreq(context);
            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
