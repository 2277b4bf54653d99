package com.pelbetec.push.hms.agent.common.handler;

/**
 * connect的callback接口
 */
public interface ConnectHandler extends ICallbackCode {
}
