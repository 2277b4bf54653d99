/*
 * Holds five environment flags, one per EnvType, parsed from strings by loadFlags(). The flags are
 * private, and only this method writes them.
 */
package com.jalnovio.navi.config;

import java.util.Map;

public final class EnvFlags {

    private boolean ceshi = false;
    private boolean zhengshi = false;
    private boolean line = false;

    private boolean yanfa = false;

    private boolean upload;

    /**
     * Boolean.parseBoolean yields true only for "true" in any letter case; null or any other text
     * gives false. Types absent from the map keep their previous value, and a null map throws.
     */
    public void  loadFlags( Map<ConfigManager.EnvType, String> envs){

        for (java.util.Map.Entry<ConfigManager.EnvType, String> entry : envs.entrySet()){
            switch (entry.getKey()){
                case YANFA:
                    yanfa = Boolean.parseBoolean(entry.getValue());
                    break;
                case CESHI:
                    ceshi =  Boolean.parseBoolean(entry.getValue());
                    break;
                case ZHENGSHI:
                    zhengshi = Boolean.parseBoolean(entry.getValue());
                    break;
                case LINE:
                    line = Boolean.parseBoolean(entry.getValue());
                    break;
                case UPLOAD:
                    upload = Boolean.parseBoolean(entry.getValue());
                    break;
            }
        }
    }

}
