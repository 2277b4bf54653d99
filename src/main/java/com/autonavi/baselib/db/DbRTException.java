package com.autonavi.baselib.db;

/**
 * This exception is unchecked, so DbContext callers need not declare it. Wrapped SQLExceptions
 * keep the failing SQL or table name in the message.
 */
public class DbRTException extends RuntimeException {

    /**
     * serialVersionUID<br>
     */
    private static final long serialVersionUID = -2384957017008654161L;

    /**
     * 构造方法<br>
     */
    public DbRTException() {
        super();
    }

    /**
     * 构造方法<br>
     * 
     * @param msg
     *            异常信息
     */
    public DbRTException(String msg) {
        super(msg);
    }

    /**
     * 构造方法<br>
     * 
     * @param msg
     *            异常信息
     * @param throwable
     *            被接到的发生的异常
     */
    public DbRTException(String msg, Throwable throwable) {
        super(msg, throwable);
    }

    /**
     * 构造方法<br>
     * 
     * @param throwable
     *            被接到的发生的异常
     */
    public DbRTException(Throwable throwable) {
        super(throwable);
    }
}
