/*
 * Holds the integer codes for the three send states of a road-live draft: waiting to send, sent,
 * and send failed.
 */
package com.autonavi.dataset.dataentry;

public class RoadLiveDraftDataEntry  {
    public static class DRAFT_STATE {
        public static final int WAIT_SEND = 1;
        public static final int SENDED = 2;
        public static final int SEND_FAILED = 3;
    }
}
