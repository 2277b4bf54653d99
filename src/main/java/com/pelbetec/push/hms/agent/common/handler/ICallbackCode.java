package com.pelbetec.push.hms.agent.common.handler;

/**
 * HMSAgent 各接口的结果回调，rst 为 0 表示成功
 */
public interface ICallbackCode {
    void onResult(int rst);
}
