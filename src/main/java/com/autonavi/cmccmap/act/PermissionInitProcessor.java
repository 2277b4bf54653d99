/*
 * Maps the permissions requested at startup to explanation string ids and turns a list of
 * permissions into localized tips, through one eagerly created shared instance.
 */
package com.autonavi.cmccmap.act;

import android.Manifest;
import android.content.Context;

import com.autonavi.cmccmap.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PermissionInitProcessor {

    /**
     * Paired with TIP_PERMISSIONS by index, so the two arrays must stay in the same order.
     */
    public static final String[] INIT_PERMISSONS = {
        Manifest.permission.READ_PHONE_STATE, 
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.SEND_SMS, 
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.PROCESS_OUTGOING_CALLS
    };

    public static final int[] TIP_PERMISSIONS = {
        R.string.permission_tip_read_phone_state, 
        R.string.permission_tip_access_fine_location,
        R.string.permission_tip_send_sms, 
        R.string.permission_tip_write_external_storage,
    };

    private static final PermissionInitProcessor _SELF = new PermissionInitProcessor();
    /**
     * Filled once in the constructor and only read afterwards.
     */
    private Map<String, Integer> mPermissonGroup = new HashMap<String, Integer>();

    private PermissionInitProcessor() {
        // initPermissionTip
        for (int i = 0; i < INIT_PERMISSONS.length; i++) {
            // Five permissions but four tips, so PROCESS_OUTGOING_CALLS gets no entry.
            if (i < TIP_PERMISSIONS.length) {
                mPermissonGroup.put(INIT_PERMISSONS[i], TIP_PERMISSIONS[i]);
            }
        }
    }

    public static PermissionInitProcessor getInstance() {
        return _SELF;
    }

    /**
     * Permissions without an entry are skipped, so the result can be shorter than the input. For
     * example, SEND_SMS and PROCESS_OUTGOING_CALLS yield a single SMS tip.
     */
    public String[] filterPermissionTips(Context ctx, String[] permissions) {
        List<String> tips = new LinkedList<String>();
        for (String permission : permissions) {
            Integer tipId = mPermissonGroup.get(permission);
            if (tipId != null) {
                tips.add(ctx.getString(tipId));
            }
        }
        return tips.toArray(new String[tips.size()]);
    }

}
