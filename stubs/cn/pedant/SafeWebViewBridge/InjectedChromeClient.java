// Stand-in for SafeWebViewBridge's chrome client (not served): keeps the JS scope's name and class but builds no prompt bridge; the app's subclass answers prompts itself from API 17 on.
package cn.pedant.SafeWebViewBridge;

import android.webkit.WebChromeClient;

public class InjectedChromeClient extends WebChromeClient {
    private final String injectedName;
    private final Class<?> injectedCls;

    public InjectedChromeClient(String injectedName, Class<?> injectedCls) {
        this.injectedName = injectedName;
        this.injectedCls = injectedCls;
    }
}
