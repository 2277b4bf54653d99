package com.pelbetec.push.hms.agent.push.handler;

import com.pelbetec.push.hms.agent.common.handler.ICallbackCode;

/**
 * queryAgreement的callback接口
 */
public interface QueryAgreementHandler extends ICallbackCode {
}
