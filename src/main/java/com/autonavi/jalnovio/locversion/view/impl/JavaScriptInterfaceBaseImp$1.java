package com.autonavi.jalnovio.locversion.view.impl;

class JavaScriptInterfaceBaseImp$1 implements Runnable {
    final JavaScriptInterfaceBaseImp this$0;

    JavaScriptInterfaceBaseImp$1(JavaScriptInterfaceBaseImp javascriptinterfacebaseimp) {
        this$0 = javascriptinterfacebaseimp;
    }

    @Override
    public void run() {
        this$0.onBack();
    }
}
