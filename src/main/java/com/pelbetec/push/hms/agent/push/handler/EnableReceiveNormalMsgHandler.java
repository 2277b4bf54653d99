package com.pelbetec.push.hms.agent.push.handler;

import com.pelbetec.push.hms.agent.common.handler.ICallbackCode;

/**
 * enableReceiveNormalMsg的callback接口
 */
public interface EnableReceiveNormalMsgHandler extends ICallbackCode {
}
