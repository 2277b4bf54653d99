// Stand-in for the OPPO ColorOS push callback (not served): the result callbacks PushAgent overrides.
package com.coloros.mcssdk.callback;

import com.coloros.mcssdk.mode.SubscribeResult;

import java.util.List;

public interface PushCallback {
    void a(int code, String registerId);

    void b(int code, String result);

    void a(int code);

    void a(int code, List<SubscribeResult> list);

    void b(int code, List<SubscribeResult> list);

    void c(int code, List<SubscribeResult> list);

    void g(int code, List<SubscribeResult> list);

    void h(int code, List<SubscribeResult> list);

    void i(int code, List<SubscribeResult> list);

    void a(int code, int status);

    void b(int code, int status);
}
