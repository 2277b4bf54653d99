// Stand-in for the vivo push action listener (not served): state 0 is success, anything else a failure.
package com.vivo.push;

public interface IPushActionListener {
    int UNSUPPORTED = 101;

    void a(int state);
}
