package com.pelbetec.push.hms.agent.push.handler;

import com.pelbetec.push.hms.agent.common.handler.ICallbackCode;

/**
 * getPushState的callback接口
 */
public interface GetPushStateHandler extends ICallbackCode {
}
