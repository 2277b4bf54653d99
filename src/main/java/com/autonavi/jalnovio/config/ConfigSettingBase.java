/*
 * Resolves one typed setting per subclass through layers tried in order: an external properties
 * file when special mode is on, then the SharedPreferences file, then an app resource, then the
 * subclass default. A value found in the resource or the default is written back to preferences,
 * so later reads stop at preferences. Static state is shared by every subclass: the context, the
 * special-mode flag, the loaded properties and the list of per-instance state hooks.
 * setSpecialEnable and loadSpecialFile walk that list so that each instance can snapshot its old
 * value, drop its cache and report differences to its listeners, either directly or through a
 * Handler on a chosen Looper. initConfigBase must run before any read or write, because every
 * preferences and resource access goes through mContext.
 */
package com.autonavi.jalnovio.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

/**
 * T is bounded by Serializable because ListenerTransport carries old and new values in a Bundle
 * through putSerializable.
 */
public abstract class ConfigSettingBase<T extends java.io.Serializable> {
    private static final String LOG_TAG = ConfigSettingBase.class.getSimpleName();
    /**
     * One preferences file holds the saved values of every subclass, each under its own getKey().
     */
    private static final String PREFERENCES_CONFIG_SETTING = "preferences_config_setting";
    /**
     * Set only by initConfigBase and used by every read, write and clear.
     */
    protected static Context mContext = null;
    /**
     * Global switch shared by all instances; special values are used only while it is true.
     */
    private static Boolean mIsSpecialEnabled = false;
    private static String mSpecialFile = null;
    /**
     * Properties read by loadSpecialFile and looked up with each subclass's getSpecialKey().
     */
    private static final Properties mProps = new Properties();
    /**
     * Each constructed instance adds one hook here, and nothing in the code removes entries.
     */
    private static final List<StateListener> mStateListenerList = new ArrayList<>();
    private Class<T> mValueType = null;
    /**
     * In-memory cache of the non-special value; null means not yet loaded, so a setting that
     * resolves to null is looked up again on every read.
     */
    private T mNormalValue = null;
    /**
     * Created on the first registerConfigChangeListener call; while it is null, change events are
     * skipped.
     */
    private ListenerTransport mListenerTransport = null;

    public ConfigSettingBase() {
        // getValueType runs inside the base constructor, before subclass fields are initialised,
        // so implementations must return a constant.
        mValueType = getValueType();
        if (mValueType == null) {
            throw new NullPointerException("config T type is null");
        }
        //如果land环境中，则需要保存原始配置值，当land环境改变时，与新值对比，如需触发监听则需要旧配置值，新配置值
        StateListener stateListener = new StateListener() {

            private T mOldValue = null;
            private boolean mOldState;

            @Override
            public void onStateWillChangeListener() {
                // Taken before the static state changes, so this records the value and special
                // state seen under the old settings.
                mOldValue = getConfig();
                mOldState = hasSpecialValue();
                // Dropping the cache makes the getConfig call in onStateChangedListener read the
                // settings again instead of returning the stale value.
                mNormalValue = null;// 清空内存缓存，当变换state时，如切换land后，需重新从config文件加载配置
            }

            @Override
            public void onStateChangedListener() {
                if (mListenerTransport == null) {
                    return;
                }

                T newValue = getConfig();
                // For example, enabling special mode with a file value of true over a saved false
                // gives mOldValue false and newValue true, so listeners receive (false, true).
                if (!ConfigSettingBase.this.equals(mOldValue, newValue)) {
                    mListenerTransport.onConfigValueChanged(mOldValue, newValue);
                }

                boolean newState = hasSpecialValue();
                if (mOldState != newState) {
                    mListenerTransport.onConfigSpecialStateChanged(mOldState, newState);
                }
            }
        };

        // Adding the hook to the static list lets setSpecialEnable and loadSpecialFile reach this
        // instance.
        mStateListenerList.add(stateListener);
    }

    @Override
    protected void finalize() throws Throwable {
        mListenerTransport.removeAllListener();
        mListenerTransport = null;
    }

    /**
     * Removes both the saved entry and the cache, so the next getConfig falls through to the
     * resource or default and saves that result again.
     */
    public void clearConfig() {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFERENCES_CONFIG_SETTING,
                Context.MODE_PRIVATE).edit();
        editor.remove(getKey());
        editor.apply();
        mNormalValue = null;
    }

    /**
     * Special lookup is tried only when the mode is on and the subclass has a special key. A key
     * missing from the file falls back to the normal chain, but a NumberFormatException from a bad
     * file value reaches the caller.
     */
    public T getConfig() {
        T t = null;
        if (mIsSpecialEnabled && getSpecialKey() != null) {
            try {
                t = getSpecialConfig();
            } catch (NoConfigException exception) {
                t = getNormalConfig();
            }
        } else {
            t = getNormalConfig();
        }
        return t;
    }

    /**
     * 获取准确的当前保存配置
     */
    private T getNormalConfig() {
        if (mNormalValue != null) {
            return mNormalValue;
        }

        // load config from sharedPreferences file
        mNormalValue = getSharedPreferencesConfig();
        // A non-null value from preferences is returned without touching resources, so a saved
        // value hides later resource changes until clearConfig runs.
        if (mNormalValue != null) {
            return mNormalValue;
        }

        try {
            // getProjectConfig throws NoConfigException only when getResId returns null, which
            // sends control to the default branch.
            mNormalValue = getProjectConfig();

            // 保存到sharedPrefences文件中，保存失败则只缓存在内存中
            saveConfig(mNormalValue);
        } catch (NoConfigException e) {
            mNormalValue = getDefaultValue();

            // 保存到sharedPrefences文件中，保存失败则只缓存在内存中
            saveConfig(mNormalValue);
        }
        return mNormalValue;
    }

    /**
     * Null-safe comparison: two nulls are equal, and a null is never equal to a non-null value.
     */
    private boolean equals(T value1, T value2) {
        return (value1 != null && value2 != null) ? value1.equals(value2) : (value1 == value2);
    }

    /**
     * 保存到sharedPrefences文件中，保存失败则只缓存在内存中
     */
    private void saveConfig(T value) {
        // Chooses the typed putter from mValueType, with both boxed and primitive classes
        // accepted. A null value removes the key. An enum is stored as its toString text and read
        // back through valueOf, so that text must match a constant name. A type outside these
        // cases writes nothing, but commit still runs.
        SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCES_CONFIG_SETTING,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        String configKey = getKey();
        // Checked before any write so that a subclass returning a null key fails at once.
        if (configKey == null) {
            throw new NullPointerException("config normal key is null");
        }
        if (value == null) {
            editor.remove(configKey);
        } else if (mValueType.isAssignableFrom(Float.class) || mValueType.isAssignableFrom(float.class)) {
            Float v = (Float) value;
            editor.putFloat(configKey, v);
        } else if (mValueType.isAssignableFrom(Integer.class)
                || mValueType.isAssignableFrom(int.class)) {
            Integer v = (Integer) value;
            editor.putInt(configKey, v);
        } else if (mValueType.isAssignableFrom(Long.class) || mValueType.isAssignableFrom(long.class)) {
            Long v = (Long) value;
            editor.putLong(configKey, v);
        } else if (mValueType.isAssignableFrom(Boolean.class)
                || mValueType.isAssignableFrom(boolean.class)) {
            Boolean v = (Boolean) value;
            editor.putBoolean(configKey, v);
        } else if (mValueType.isAssignableFrom(String.class)) {
            String v = (String) value;
            editor.putString(configKey, v);
        } else if (mValueType.isEnum()) {
            editor.putString(configKey, value.toString());
        }

        // commit writes synchronously, while clearConfig uses apply.
        editor.commit();
    }

    public void setConfig(T value) {
        // The comparison is against the cache, not getConfig. On an instance that has not yet been
        // read, the cache is null, so setConfig(true) saves the value and reports (null, true).
        T oldValue = mNormalValue;

        if (!equals(oldValue, value)) {
            saveConfig(value);
            mNormalValue = value;

            // do not trigger listener while land
            if (mListenerTransport != null && hasSpecialValue() == false) {
                mListenerTransport.onConfigValueChanged(oldValue, value);
            }
        }
    }

    /**
     * Reads the resource that matches the value type. Float and long values are read as string
     * resources and parsed, so text that is not a number throws NumberFormatException.
     */
    private T getProjectConfig() throws NoConfigException {
        T v = null;
        Integer id = getResId();
        if (id == null) {
            throw new NoConfigException("no project config, key=" + getKey());
        }
        Resources res = mContext.getResources();
        if (mValueType.isAssignableFrom(Integer.class)
                || mValueType.isAssignableFrom(int.class)) {
            v = (T) (Integer) res.getInteger(id);
        } else if (mValueType.isAssignableFrom(String.class)) {
            v = (T) res.getString(id);
        } else if (mValueType.isAssignableFrom(Boolean.class)
                || mValueType.isAssignableFrom(boolean.class)) {
            v = (T) (Boolean) res.getBoolean(id);
        } else if (mValueType.isAssignableFrom(Float.class)
                || mValueType.isAssignableFrom(float.class)) {
            v = (T) (Float) (Float.parseFloat(mContext.getResources().getString(id)));
        } else if (mValueType.isAssignableFrom(Long.class)
                || mValueType.isAssignableFrom(long.class)) {
            v = (T) (Long) (Long.parseLong(mContext.getResources().getString(id)));
        } else if (mValueType.isEnum()) {
            String s = mContext.getResources().getString(id);
            v = getEnumValue(s, mValueType);
        }
        return v;
    }

    /**
     * Returns null when the preferences file is empty or has no entry for getKey(), which sends
     * getNormalConfig on to the resource. Apart from enums, the stored object is returned as is.
     */
    private T getSharedPreferencesConfig() {
        T v = null;
        SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCES_CONFIG_SETTING,
                Context.MODE_PRIVATE);
        String key = getKey();
        if (key == null) {
            throw new NullPointerException("config normal key is null");
        }

        Map<String, ?> maps = preferences.getAll();
        if (maps != null && maps.size() >= 1) {
            if (mValueType.isEnum()) {
                String s = (String) maps.get(key);
                v = getEnumValue(s, mValueType);
            } else {
                v = (T) maps.get(key);
            }
        }
        return v;
    }

    /**
     * 使用反射枚举工具方法
     */
    private T getEnumValue(String s, Class<T> valueType) {
        T v = null;
        try {
            Method method = valueType.getMethod("valueOf", String.class);
            v = (T) method.invoke(valueType, s);
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
        return v;
    }

    /**
     * A key absent from the file raises NoConfigException so that getConfig falls back; a key that
     * is present is parsed by type, and parse errors are rethrown.
     */
    private T getSpecialConfig() throws NoConfigException, NumberFormatException {
        T v = null;
        String configKey = getSpecialKey();
        if (configKey != null) {
            if (mProps.containsKey(configKey)) {
                String value = mProps.getProperty(configKey);
                if (value != null) {
                    try {
                        if (mValueType.isAssignableFrom(Integer.class)
                                || mValueType.isAssignableFrom(int.class)) {
                            v = (T) (Integer) (Integer.parseInt(value));
                        } else if (mValueType.isAssignableFrom(String.class)) {
                            v = (T) value;
                        } else if (mValueType.isAssignableFrom(Boolean.class)
                                || mValueType.isAssignableFrom(boolean.class)) {
                            // parseBoolean returns true only for "true" in any letter case, so a
                            // file value of "1" reads as false.
                            v = (T) (Boolean) (Boolean.parseBoolean(value));
                        } else if (mValueType.isAssignableFrom(Float.class)
                                || mValueType.isAssignableFrom(float.class)) {
                            v = (T) (Float) (Float.parseFloat(value));
                        } else if (mValueType.isAssignableFrom(Long.class)
                                || mValueType.isAssignableFrom(long.class)) {
                            v = (T) (Long) (Long.parseLong(value));
                        } else if (mValueType.isEnum()) {
                            v = getEnumValue(value, mValueType);
                        }
                    } catch (NumberFormatException e) {
                        throw e;
                    }
                }
            } else {
                throw new NoConfigException("not found config in special file, configKey=" + configKey);
            }
        } else {
            throw new IllegalArgumentException("not found key");
        }
        return v;
    }

    /**
     * True only when a special value is actually used: the mode is on, a special key exists and
     * the file contains it. An enabled mode whose file lacks the key gives false.
     */
    public boolean hasSpecialValue() {
        return mIsSpecialEnabled && getSpecialKey() != null && mProps.containsKey(getSpecialKey());
    }

    public static void initConfigBase(Context context) {
        mContext = context;
    }

    /**
     * Does nothing if the flag is unchanged. Otherwise, hooks snapshot their values under the old
     * flag, the remembered file is reloaded when enabling, the flag flips, and then hooks compare.
     * The reload runs its own notify pair while the flag still holds its old value.
     */
    public static void setSpecialEnable(boolean isSpecialEnabled) {
        if (isSpecialEnabled == mIsSpecialEnabled.booleanValue()) {
            return ;
        }

        for (StateListener stateListener : mStateListenerList) {
            if (stateListener != null) {
                stateListener.onStateWillChangeListener();
            }
        }

        // mSpecialFile holds the path from an earlier loadSpecialFile, so enabling the mode picks
        // up edits made to that file since.
        if (isSpecialEnabled && !TextUtils.isEmpty(mSpecialFile)) {
            loadSpecialFile(mSpecialFile);
        }
        mIsSpecialEnabled = isSpecialEnabled;

        for (StateListener stateListener : mStateListenerList) {
            if (stateListener != null) {
                stateListener.onStateChangedListener();
            }
        }
    }

    /**
     * An empty path is ignored. Any other path is remembered even if the file does not exist, so a
     * later setSpecialEnable(true) tries it again. Only an existing file triggers the reload and
     * the hook notifications.
     */
    public static void loadSpecialFile(String specialFilePath) {
        if (TextUtils.isEmpty(specialFilePath)) {
            return ;
        }
        mSpecialFile = specialFilePath;
        File specialFile = new File(specialFilePath);
        if (specialFile.exists()) {
            for (StateListener stateListener : mStateListenerList) {
                if (stateListener != null) {
                    stateListener.onStateWillChangeListener();
                }
            }

            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(specialFile);
                // Clearing first means keys removed from the file stop applying. Read errors are
                // ignored, leaving whatever was loaded before the failure.
                mProps.clear();
                mProps.load(inputStream);
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }

            // This pass runs whether or not special mode is on. With the mode off, resolved values
            // do not depend on mProps, so hooks normally find nothing to report.
            for (StateListener stateListener : mStateListenerList) {
                if (stateListener != null) {
                    stateListener.onStateChangedListener();
                }
            }
        }
    }

    /**
     * 获取该值对应的键名，本地配置时使用该键保存到文件中，读取配置时也使用该键读取配置
     */
    protected abstract String getKey();

    /**
     * 获取工程中对应保存值的R资源id,
     * @return id or null
     */
    protected abstract Integer getResId();

    /**
     * 获取配置文件中对应保存配置的键，如果存在特殊配置文件且该函数返回值，则优先读取外部文件的配置
     */
    protected abstract String getSpecialKey();

    /**
     *
     * @return boolean, String, integer, float, long or an enum type
     */
    protected abstract Class<T> getValueType();

    /**
     * Last fallback, used when getResId returns null. The base value null removes the saved key
     * and leaves the cache empty.
     */
    protected T getDefaultValue() {
        // Do nothing only in order to extend
        return null;
    }

    /**
     * Defaults to the preferences key.
     */
    public String getDescription() {
        return getKey();
    }

    /**
     * The state passed to onConfigSpecialStateChanged is hasSpecialValue(), that is, whether a
     * special-file value is in effect.
     */
    public interface ConfigChangeListener<T> {
        void onConfigValueChanged(T oldData, T newData);
        void onConfigSpecialStateChanged(boolean oldState, boolean newState);
    }

    /**
     * After adding the listener, sends it alone the current value as (current, current) and the
     * current state as (state, state), so it starts with the present setting. Registering the same
     * listener again replaces its Looper.
     */
    public void registerConfigChangeListener(ConfigChangeListener<T> configChangeListener,
            Looper looper) {
        if (mListenerTransport == null) {
            mListenerTransport = new ListenerTransport();
        }

        mListenerTransport.addListener(configChangeListener, looper);
        mListenerTransport.onConfigValueChanged(configChangeListener, getConfig(), getConfig());
        mListenerTransport.onConfigSpecialStateChanged(configChangeListener, hasSpecialValue(), hasSpecialValue());
    }

    /**
     * Once every listener is removed, the transport stays non-null, so change events still run
     * through an empty map.
     */
    public void unRegisterConfigChangeListener(ConfigChangeListener<T> configChangeListener) {
        if (mListenerTransport != null) {
            mListenerTransport.removeListener(configChangeListener);
        }
    }

    /**
     * Maps each listener to the Handler that delivers its events; a null Handler means the
     * callback runs directly on the thread that raised the event.
     */
    class ListenerTransport implements ConfigChangeListener<T> {

        private final Map<ConfigChangeListener<T>, TransportHandler> mListenerMap =
                                                new HashMap<ConfigChangeListener<T>, TransportHandler>();

        private ListenerTransport() {
        }

        public void addListener(ConfigChangeListener<T> listener, Looper looper) {
            if (listener == null) {
                throw new IllegalArgumentException(
                        "the argument 'listener' can`t be null");
            }
            if (looper == null) {
                // With no Looper given, the caller's thread is used. If that thread has no Looper,
                // the handler stays null and events for this listener are delivered synchronously.
                looper = Looper.myLooper();
            }

            TransportHandler handler = null;
            if (looper != null) {
                handler = new TransportHandler(looper, listener);
            }

            synchronized (mListenerMap) {
                // HashMap put replaces any earlier Handler for the same listener.
                mListenerMap.put(listener, handler);
            }
        }

        public void removeListener(ConfigChangeListener<T> listener) {
            synchronized (mListenerMap) {
                mListenerMap.remove(listener);
            }
        }

        public void removeAllListener() {
            synchronized (mListenerMap) {
                mListenerMap.clear();
            }
        }

        /**
         * Sends to a single listener, which registerConfigChangeListener uses for the initial
         * value. A listener that is not in the map gets a direct call.
         */
        public void onConfigValueChanged(ConfigChangeListener<T> listener, T oldData, T newData) {
            synchronized (mListenerMap) {
                TransportHandler handler = mListenerMap.get(listener);
                if (handler != null) {
                    // 新建Message
                    Message m = new Message();
                    m.what = TransportHandler.MSG_VALUE_CHANGE;

                    Bundle b = new Bundle();
                    b.putSerializable(TransportHandler.MSG_VALUE_OLD, oldData);
                    b.putSerializable(TransportHandler.MSG_VALUE_NEW, newData);

                    m.setData(b);

                    // 发送消息到Handler
                    handler.sendMessage(m);
                } else {
                    // Direct callbacks run while holding the map lock, so other threads that add
                    // or remove listeners wait until the callback returns.
                    listener.onConfigValueChanged(oldData, newData);
                }
            }
        }

        public void onConfigSpecialStateChanged(ConfigChangeListener<T> listener, boolean oldState, boolean newState) {
            synchronized (mListenerMap) {
                TransportHandler handler = mListenerMap.get(listener);
                if (handler != null) {
                    // 新建Message
                    Message m = new Message();
                    m.what = TransportHandler.MSG_STATE_CHANGE;

                    Bundle b = new Bundle();
                    b.putBoolean(TransportHandler.MSG_STATE_OLD, oldState);
                    b.putBoolean(TransportHandler.MSG_STATE_NEW, newState);

                    m.setData(b);

                    // 发送消息到Handler
                    handler.sendMessage(m);
                } else {
                    listener.onConfigSpecialStateChanged(oldState, newState);
                }
            }
        }

        @Override
        public void onConfigValueChanged(T oldData, T newData) {
            synchronized (mListenerMap) {
                Iterator<Entry<ConfigChangeListener<T>, TransportHandler>> i =
                        mListenerMap.entrySet().iterator();

                while (i.hasNext()) {
                    Entry<ConfigChangeListener<T>, TransportHandler> entry = i.next();

                    ConfigChangeListener<T> listener = entry.getKey();
                    TransportHandler handler = entry.getValue();
                    if (handler != null) {
                        // 新建Message
                        Message m = new Message();
                        m.what = TransportHandler.MSG_VALUE_CHANGE;

                        Bundle b = new Bundle();
                        // The values travel as Serializable entries in the Bundle and are cast
                        // back to T in handleMessage.
                        b.putSerializable(TransportHandler.MSG_VALUE_OLD, oldData);
                        b.putSerializable(TransportHandler.MSG_VALUE_NEW, newData);

                        m.setData(b);

                        // 发送消息到Handler
                        handler.sendMessage(m);
                    } else {
                        listener.onConfigValueChanged(oldData, newData);
                    }
                }
            }
        }

        @Override
        public void onConfigSpecialStateChanged(boolean oldState, boolean newState) {
            synchronized (mListenerMap) {
                Iterator<Entry<ConfigChangeListener<T>, TransportHandler>> i =
                        mListenerMap.entrySet().iterator();

                while (i.hasNext()) {
                    Entry<ConfigChangeListener<T>, TransportHandler> entry = i.next();

                    ConfigChangeListener<T> listener = entry.getKey();
                    TransportHandler handler = entry.getValue();
                    if (handler != null) {
                        // 新建Message
                        Message m = new Message();
                        m.what = TransportHandler.MSG_STATE_CHANGE;

                        Bundle b = new Bundle();
                        b.putBoolean(TransportHandler.MSG_STATE_OLD, oldState);
                        b.putBoolean(TransportHandler.MSG_STATE_NEW, newState);

                        m.setData(b);

                        // 发送消息到Handler
                        handler.sendMessage(m);
                    } else {
                        listener.onConfigSpecialStateChanged(oldState, newState);
                    }
                }
            }
        }

        /**
         * Bound to one listener and one Looper; it unpacks the Bundle and calls the listener on
         * that Looper's thread.
         */
        class TransportHandler extends Handler {
            /**
             * The what codes pick the branch in handleMessage, and the string constants are the
             * Bundle keys shared by sender and receiver.
             */
            public static final int MSG_VALUE_CHANGE = 0;
            public static final int MSG_STATE_CHANGE = 1;

            public static final String MSG_VALUE_OLD = "msg_value_old";
            public static final String MSG_VALUE_NEW = "msg_value_new";
            public static final String MSG_STATE_OLD = "msg_state_old";
            public static final String MSG_STATE_NEW = "msg_state_new";

            private ConfigChangeListener<T> mListener;

            public TransportHandler(Looper looper, ConfigChangeListener<T> listener) {
                super(looper);

                if (listener == null) {
                    throw new IllegalArgumentException(
                            "the argument 'listener' can`t be null, it is necessary for this class");
                }
                mListener = listener;
            }

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case MSG_VALUE_CHANGE:
                {
                    Bundle b = msg.getData();
                    // Unchecked casts back to T; a null value put into the Bundle comes back as
                    // null.
                    T oldData = (T) b.getSerializable(TransportHandler.MSG_VALUE_OLD);
                    T newData = (T) b.getSerializable(TransportHandler.MSG_VALUE_NEW);

                    mListener.onConfigValueChanged(oldData, newData);
                }
                    break;
                case MSG_STATE_CHANGE:
                {
                    Bundle b = msg.getData();
                    boolean isOldState = b.getBoolean(TransportHandler.MSG_STATE_OLD);
                    boolean isNewState = b.getBoolean(TransportHandler.MSG_STATE_NEW);

                    mListener.onConfigSpecialStateChanged(isOldState, isNewState);
                }
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Internal link between the static state and each instance: the will-change call comes before
     * mProps or the flag change, and the changed call comes after.
     */
    interface StateListener {
        void onStateWillChangeListener();// 可以保存变换前的config值
        void onStateChangedListener();
    }

    /**
     * Marks a layer that has no value. getConfig and getNormalConfig catch it to try the next
     * layer, so it does not leave the public methods.
     */
    static class NoConfigException extends Exception {

        private static final long serialVersionUID = 1773318352943149116L;

        public NoConfigException(String string) {
            super(string);
        }

    }
}
