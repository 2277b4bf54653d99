/*
 * Pairs each permission requested at startup with a tip string resource, by position in two
 * parallel arrays. The single instance builds the lookup map once, and filterPermissionTips turns
 * permission names into readable tips.
 */
package com.autonavi.jalnovio.act;

import android.Manifest;
import android.content.Context;

import com.autonavi.jalnovio.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 应用启动权限请求头
 */
public class PermissionInitProcessor {

    public static final String[] INIT_PERMISSONS = {
            Manifest.permission.READ_PHONE_STATE,     //IMSI
            Manifest.permission.ACCESS_FINE_LOCATION,  //GPS
            Manifest.permission.SEND_SMS,  //SMS
            Manifest.permission.WRITE_EXTERNAL_STORAGE  //STORE
    };

    /**
     * Must line up index by index with INIT_PERMISSONS and be at least as long. The constructor
     * reads this array using INIT_PERMISSONS.length.
     */
    public static final int[] TIP_PERMISSIONS = {
            R.string.permission_tip_read_phone_state,
            R.string.permission_tip_access_fine_location,
            R.string.permission_tip_send_sms,
            R.string.permission_tip_write_external_storage
    };

    private Map<String, Integer> mPermissonGroup;

    private static final PermissionInitProcessor _SELF = new PermissionInitProcessor();

    private PermissionInitProcessor(){
        mPermissonGroup = new HashMap<>();
        for (int i = 0; i < INIT_PERMISSONS.length; i++){
            mPermissonGroup.put(INIT_PERMISSONS[i], TIP_PERMISSIONS[i]);
        }
    }

    public static PermissionInitProcessor getInstance(){
        return _SELF;
    }

    /**
     * Permissions without a tip are skipped, and input order is kept. For example, {SEND_SMS,
     * CAMERA} yields one string, the SMS tip. An empty input gives an empty array.
     */
    public String[] filterPermissionTips(Context ctx, String[] permissions){
        List<String> tips = new LinkedList<>();
        for(String permission : permissions){
            Integer tipId = mPermissonGroup.get(permission);
            if(tipId != null){
                tips.add(ctx.getString(tipId));
            }
        }
        return tips.toArray(new String[tips.size()]);
    }
}
