package com.pelbetec.push.hms.agent.push.handler;

import com.pelbetec.push.hms.agent.common.handler.ICallbackCode;

/**
 * getToken的callback接口
 */
public interface GetTokenHandler extends ICallbackCode {
}
