// Stand-in for the OPPO ColorOS push callback adapter (not served): empty defaults for PushCallback.
package com.coloros.mcssdk.callback;

import com.coloros.mcssdk.mode.SubscribeResult;

import java.util.List;

public class PushAdapter implements PushCallback {
    public void a(int code, String registerId) {}

    public void b(int code, String result) {}

    public void a(int code) {}

    public void a(int code, List<SubscribeResult> list) {}

    public void b(int code, List<SubscribeResult> list) {}

    public void c(int code, List<SubscribeResult> list) {}

    public void g(int code, List<SubscribeResult> list) {}

    public void h(int code, List<SubscribeResult> list) {}

    public void i(int code, List<SubscribeResult> list) {}

    public void a(int code, int status) {}

    public void b(int code, int status) {}
}
