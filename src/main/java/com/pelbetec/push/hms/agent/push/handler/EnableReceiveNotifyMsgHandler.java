package com.pelbetec.push.hms.agent.push.handler;

import com.pelbetec.push.hms.agent.common.handler.ICallbackCode;

/**
 * enableReceiveNotifyMsg的callback接口
 */
public interface EnableReceiveNotifyMsgHandler extends ICallbackCode {
}
