/*
 * Turns the four network-task callbacks into handler messages and replays them as onUI* calls when
 * the handler processes them. onStart, onFinished, onError and onEnd each post a message tagged
 * with one of the REQ_ codes to the single ApUIHandler created in the constructor. Its
 * handleMessage switches on that code and calls onUIStart, onUIFinished, onUIError or onUIEnd on
 * this listener. All four go through the same handler's queue, so the onUI* calls keep the order
 * in which the task fired the callbacks. The handler wraps the constructor's reference, and once
 * getReference() returns null every queued callback is dropped.
 */
package com.autonavi.cmccmap.net.ap.listenner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.autonavi.jalnovio.handlers.SafeHandler;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;

/**
 * AP的异步回调实现
 *
 * @param <Ti> 传入数据类型
 */
public abstract class ApHandlerListener<TRef, Ti> implements HttpTaskAp.ApListener<Ti> {
    /**
     * Message codes shared by the posting methods and the switch in handleMessage; they only need
     * to differ from one another.
     */
    public static final int REQ_END = 1;
    public static final int REQ_ERROR = 2;
    public static final int REQ_FINISH = 3;
    public static final int REQ_START = 5;

    private ApUIHandler mHandler = null;

    /**
     * The reference goes to the handler, not to this listener, so the check in handleMessage
     * decides whether any onUI* method runs at all.
     */
    public ApHandlerListener(TRef context) {
        // 创建Handler
        mHandler = new ApUIHandler<>(context, this);
    }

    /**
     * 请求开始
     */
    @Override
    public void onStart() {
        mHandler.obtainMessage(REQ_START).sendToTarget();
    }

    /**
     * 请求成功
     *
     * @param response 返回的数据结果
     */
    @Override
    public void onFinished(HttpResponseAp<Ti> response) {
        mHandler.obtainMessage(REQ_FINISH, response).sendToTarget();
    }

    /**
     * 请求失败
     *
     * @param exception 失败原因的异常对象
     * @param errorCode 错误码
     */
    @Override
    public void onError(Exception exception, int errorCode) {
        // Built by hand rather than with obtainMessage(what, obj) because an error carries two
        // values, the exception in obj and the code in arg1, which handleMessage reads back
        // together.
        Message message = mHandler.obtainMessage();
        message.what = REQ_ERROR;
        message.obj = exception;
        message.arg1 = errorCode;
        mHandler.sendMessage(message);
    }

    /**
     * 请求结束
     */
    @Override
    public void onEnd() {
        mHandler.obtainMessage(REQ_END).sendToTarget();
    }

    public abstract void onUIStart();

    public abstract void onUIFinished(HttpResponseAp<Ti> response);

    public abstract void onUIError(Exception exception, int errorCode);

    public abstract void onUIEnd();

    /**
     * Handler的实现类
     *
     * @param <Ti> 引用对象的类型
     */
    static class ApUIHandler<Ti> extends SafeHandler<Ti> {
        /**
         * Ti here is the type of the wrapped reference, not the response type of the outer class;
         * the raw listener type is why the REQ_FINISH branch needs an unchecked cast.
         */
        ApHandlerListener mHandlerListener = null;

        public ApUIHandler(Ti reference, ApHandlerListener handlerListener) {
            super(reference);
            mHandlerListener = handlerListener;
        }

        public ApUIHandler(Handler.Callback callback, Ti reference, ApHandlerListener handlerListener) {
            super(callback, reference);
            mHandlerListener = handlerListener;
        }

        public ApUIHandler(Looper looper, Ti reference, ApHandlerListener handlerListener) {
            super(looper, reference);
            mHandlerListener = handlerListener;
        }

        public ApUIHandler(Looper looper, Handler.Callback callback, Ti reference, ApHandlerListener handlerListener) {
            super(looper, callback, reference);
            mHandlerListener = handlerListener;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Runs the base handling first, then drops the message when the reference is gone or
            // no listener was given.
            super.handleMessage(msg);
            // 如果参数引用为空或者Handler异步监听器为空则无法使用
            if (getReference() == null || mHandlerListener == null) {
                return;
            }

            // 根据Message对象的【what】区分回调函数
            switch (msg.what) {
                case REQ_START:
                    // 开始请求
                    mHandlerListener.onUIStart();
                    break;
                // obj is the HttpResponseAp passed to onFinished; any code other than the four
                // REQ_ values falls to default and is ignored.
                case REQ_FINISH:
                    // 成功获取数据
                    mHandlerListener.onUIFinished((HttpResponseAp) msg.obj);
                    break;
                case REQ_ERROR:
                    // 请求失败
                    mHandlerListener.onUIError((Exception) msg.obj, msg.arg1);
                    break;
                case REQ_END:
                    // 请求结束
                    mHandlerListener.onUIEnd();
                    break;
                default:
                    break;
            }
        }
    }
}
