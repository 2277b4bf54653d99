/*
 * Each time a Timer runs this task, it calls onGpsSoundTimer on the VNaviDataManager given to the
 * constructor.
 */
package com.jalnovio.navi.timer;

import com.jalnovio.navi.dataprocessing.VNaviDataManager;

import java.util.TimerTask;

public final class TimerGpsSound extends TimerTask{
    
    private VNaviDataManager m_VNaviManager = null;
    
    public TimerGpsSound(VNaviDataManager vdm){
        m_VNaviManager = vdm;
    }
    
    @Override
    public void run() {
        m_VNaviManager.onGpsSoundTimer();
    }

}
