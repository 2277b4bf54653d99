package com.autonavi.jalnovio.ui.interfaces;

import android.support.v4.app.Fragment;

/**
 * Fragment切换接口定义
 */
public interface IFragmentRouter {

    /** 默认 */
    public static int GOTAG_DEFAULT = 1;
    /** 清除所有的fragment，显示当前的fragment */
    public static int GOTAG_CLEARTOP = 2;
    /** 清除所有的fragment，并保存当前的fragment */
    public static int GOTAG_CLEARTOP_SAVECURENT = 3;


    /**
     * 前往下一个Fragment
     * @param stackName 追加至 BackStack 中，如果不指定BackStack则可以将name置空
     */
    public void goFragment(Fragment fragment, String name, String stackName);


    /**
     * Takes the same fragment, name and optional back stack name as goFragment. How adding differs
     * from going is left to the implementing class, and the interface itself does not constrain
     * it.
     */
    public void addFragment(Fragment fragment,String name,String stackName);

    /**
     * 前往下一个Fragment
     * @param stackName 追加至 BackStack 中，如果不指定BackStack则可以将name置空
     * @param gotag 取值为IFragmentRouter.GOTAG_xxx
     */
    public void goFragment(Fragment fragment, String name, String stackName, int gotag);

    /**
     * 回退至上一级Fragment，适用于普通单一栈Fragment切换，不建议多BackStack项目使用.
     */
    public void goBackFragment();

    /**
     * 将Fragment回退至指定的BackStack中
     * @param stackName BackStack名称(同goFragment(fragment, name, stackName)方法的stackName参数))
     * @param gotag 取值为IFragmentRouter.GOTAG_xxx
     */
    public void backFragmentByBackStack(String stackName, int gotag);
}
