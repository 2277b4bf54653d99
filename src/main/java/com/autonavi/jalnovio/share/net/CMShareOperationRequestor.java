/*
 * Sends command 0x0110 to query, update or delete shares. The request parameter is
 * CMShareOperationOutput and the parsed result is CMShareOperationInput, as the generic arguments
 * read. The static builders set the operation code and JSON text, and serialize writes the session
 * id, the code and that JSON as a string. deserialize first skips an error-message string; only
 * for a query does it then read a total, a record count and that many typed records, each expected
 * to be a location share. Update and delete return an empty result.
 */
package com.autonavi.jalnovio.share.net;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.net.hmp.HmpProtocolException;
import com.autonavi.jalnovio.net.hmp.HttpTaskHmp;
import com.autonavi.jalnovio.net.hmp.ProtocolHelper;
import com.autonavi.jalnovio.share.data.CMLocationShare;
import com.autonavi.jalnovio.share.data.CMShare;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享项查询、更新、删除操作的Requestor
 */
public class CMShareOperationRequestor extends HttpTaskHmp<CMShareOperationRequestor
        .CMShareOperationOutput, CMShareOperationRequestor.CMShareOperationInput> {

    /**
     * Operation codes sent as a network int; deserialize compares against the literal 1 rather
     * than SHAREOPERATION_QUERY.
     */
    public static final int SHAREOPERATION_QUERY = 1;
    public static final int SHAREOPERATION_UPDATE = 2;
    public static final int SHAREOPERATION_DELETE = 3;

    /**
     * mShareList is final and never null; it stays empty unless a query response fills it.
     */
    public static class CMShareOperationInput {
        // 共享位置的总任务个数
        public int mTotalCount;
        // 已共享位置列表信息
        public final List<CMShare> mShareList = new ArrayList<CMShare>();
    }

    public static class CMShareOperationOutput {
        public int mOperationType;
        /**
         * Stays null unless set; all three builders fill it with JSON text.
         */
        public String mOperationData = null;

    }

    public CMShareOperationRequestor(Context context, CMShareOperationOutput output) {
        super(context, output);
    }

    @Override
    public short getCommandId() {
        return 0x0110;
    }

    @Override
    protected byte[] serialize(CMShareOperationOutput output, String sessionid)
            throws IOException {
        byte[] bValueSessionID = ConvertHelper.getBstrData(sessionid);
        byte[] bValueOperationType = ConvertHelper.getNetIntData(output.mOperationType);
        // Carries the JSON from buildQueryOperation, buildUpdateOperation or buildDeleteOperation.
        byte[] bValueData = ConvertHelper.getBstrData(output.mOperationData);
        byte[] byRet = new byte[bValueSessionID.length + bValueOperationType.length
                + bValueData.length];
        int iValue = 0;
        System.arraycopy(bValueSessionID, 0, byRet, iValue, bValueSessionID.length);
        iValue += bValueSessionID.length;
        System.arraycopy(bValueOperationType, 0, byRet, iValue, bValueOperationType.length);
        iValue += bValueOperationType.length;
        System.arraycopy(bValueData, 0, byRet, iValue, bValueData.length);
        iValue += bValueData.length;
        return byRet;
    }

    @Override
    protected CMShareOperationInput deserialize(InputStream stream) throws IOException,
            HmpProtocolException {
        // 跳过响应中的错误信息字符串
        ProtocolHelper.getHmpString(stream);
        CMShareOperationInput ret = new CMShareOperationInput();
        // The response layout depends on the request: only a query (code 1) carries a share list
        // after the error string.
        if (getInput().mOperationType == 1) {
            ret.mTotalCount = ProtocolHelper.getNetInt(stream);
            // The number of records in this page, separate from mTotalCount; a zero or negative
            // count leaves the list empty.
            int iCount = ProtocolHelper.getNetInt(stream);
            for (int i = 0; i < iCount; i++) {
                int iType = ProtocolHelper.getNetInt(stream);
                if (iType == 1) {
                    CMShare locationShare = new CMLocationShare();
                    locationShare.parseSource(stream);
                    ret.mShareList.add(locationShare);
                } else {
                    // Records carry no length prefix, so an unknown type cannot be skipped, and
                    // the whole response is rejected.
                    throw new HmpProtocolException("unknown typ = " + iType);
                }
            }
        }

        return ret;
    }

    /**
     * For example, page 2 with 20 items gives {"page":2,"pagemaxnumber":20}.
     */
    public static CMShareOperationOutput buildQueryOperation(int curPage, int pageMaxSize) throws JSONException {
        CMShareOperationOutput output = new CMShareOperationOutput();
        output.mOperationType = SHAREOPERATION_QUERY;
        JSONObject queryJson = new JSONObject();
        queryJson.put("page", curPage);
        queryJson.put("pagemaxnumber", pageMaxSize);
        output.mOperationData = queryJson.toString();
        return output;
    }


    /**
     * Always updates exactly one share: count is 1 and data_id is a one-element array holding its
     * share id.
     */
    public static CMShareOperationOutput buildUpdateOperation(CMShare routeTask) throws JSONException {
        CMShareOperationOutput output = new CMShareOperationOutput();
        output.mOperationType = SHAREOPERATION_UPDATE;
        JSONObject updateJson = new JSONObject();
        updateJson.put("count", 1);
        JSONArray updateArray = new JSONArray();
        updateArray.put(routeTask.getShareID());
        updateJson.put("data_id", updateArray);
        output.mOperationData = updateJson.toString();
        return output;
    }


    /**
     * The count equals the list size, so two shares give count 2 with both ids in data_id; an
     * empty list gives count 0 and an empty array.
     */
    public static CMShareOperationOutput buildDeleteOperation(List<CMShare> taskList) throws JSONException {
        CMShareOperationOutput output = new CMShareOperationOutput();
        output.mOperationType = SHAREOPERATION_DELETE;
        JSONObject deleteJson = new JSONObject();
        deleteJson.put("count", taskList.size());
        JSONArray deleteArray = new JSONArray();
        for (CMShare task : taskList) {
            deleteArray.put(task.getShareID());
        }
        deleteJson.put("data_id", deleteArray);
        output.mOperationData = deleteJson.toString();
        return output;
    }
}
