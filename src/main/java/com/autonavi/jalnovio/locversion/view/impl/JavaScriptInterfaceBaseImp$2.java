package com.autonavi.jalnovio.locversion.view.impl;

import com.autonavi.jalnovio.locversion.data.CMPackageInfo;

class JavaScriptInterfaceBaseImp$2 implements Runnable {
    final JavaScriptInterfaceBaseImp this$0;
    final CMPackageInfo packageInfo;

    JavaScriptInterfaceBaseImp$2(JavaScriptInterfaceBaseImp javascriptinterfacebaseimp, CMPackageInfo cmpackageinfo) {
        this$0 = javascriptinterfacebaseimp;
        packageInfo = cmpackageinfo;
    }

    @Override
    public void run() {
        this$0.thirdPackage(packageInfo);
    }
}
