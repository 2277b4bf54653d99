package com.pelbetec.push.hms.agent.push.handler;

import com.pelbetec.push.hms.agent.common.handler.ICallbackCode;

/**
 * deleteToken的callback接口
 */
public interface DeleteTokenHandler extends ICallbackCode {
}
