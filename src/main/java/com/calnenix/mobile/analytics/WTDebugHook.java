package com.calnenix.mobile.analytics;

import java.util.Observable;

/**
 * Observable for debug data published by the Calnenix Android library
 */
public class WTDebugHook extends Observable {
    /**
     * The event type associated with this debug data
     */
    public enum WTDebugEventType {
        /**
         * Session information has been appended
         */
        APPEND_SESSION_INFO,

        /**
         * Calnenix is initializing
         */
        INITIALIZE,

        /**
         * An event is being sent by the client
         */
        INITIATE_EVENT_SEND,

        /**
         * A configuration has been loaded
         */
        LOAD_CONFIG,

        /**
         * An event has been processed
         */
        PROCESS_EVENT,

        /**
         * Referrer information has been checked
         */
        REFERRER_CHECK,

        /**
         * A configuration setting has been updated
         */
        SET_CONFIG_SETTING,

        /**
         * Remote configuration service metadata
         */
        SET_RCS_METADATA,

        /**
         * Session information has been set
         */
        SET_SESSION_INFO,

        /**
         * A configuration setting has been accessed
         */
        GET_CONFIG_VALUE,

        /**
         * An HTTP post request
         */
        HTTP_POST,

        /**
         * Event sending has been toggled
         */
        TOGGLE_EVENT_SEND
    }

    /**
     * Immutable pair of event type and payload that is passed to observers.
     */
    public static class WTDebugEvent {
        private final WTDebugEventType type;
        private final Object data;

        /**
         * Container object for passing data from the Calnenix Android library
         *
         * @param type  The type of event being sent
         * @param data  The data being sent out with the event
         */
        public WTDebugEvent(WTDebugEventType type, Object data){
            this.type = type;
            this.data = data;
        }

        public WTDebugEventType getType() {
            return type;
        }

        public Object getData() {
            return data;
        }
    }

    /* (non-Javadoc)
     * Lazily loaded holder; the instance is not constructed until it is first accessed.
     */
    static class SingletonHolder {
        private static final WTDebugHook instance = new WTDebugHook();

        private SingletonHolder() {}
    }

    public static WTDebugHook getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Method of publishing debug data. Observers of this class will need to cast the object accordingly
     *
     * @param type  The type of event being sent
     * @param data  The data being sent out with the event
     */
    public void postDebugEvent(WTDebugEventType type, Object data) {
        // Observers receive nothing unless DEBUG is true. The cast unboxes, so a null setting
        // value throws NullPointerException.
        if ((Boolean)WTCoreConfigSetting.DEBUG.getValue()) {
            // Observable.notifyObservers does nothing unless the changed flag is set. Observers
            // are called synchronously on the posting thread.
            setChanged();
            notifyObservers(new WTDebugEvent(type, data));
            clearChanged();
        }
    }
}
