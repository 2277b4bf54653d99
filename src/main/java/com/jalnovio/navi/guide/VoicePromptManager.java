/*
 * Builds the text of the next navigation voice prompt and keeps prompts from overlapping.
 * buildPrompt gets a priority from resolveCode and takes text from ResponseInfo for turn sounds,
 * from RepeatPromptState for inserted prompts, or from RoutePathBuilder for kind 4. It cleans the
 * text, records type and priority in the shared NaviStatus, and stores a start time and an
 * estimated duration. resolveCode returns -1 until that window has passed, so a new prompt waits
 * for the previous one. buildPrompt returns an empty string while the public disabled flag is
 * true, which stop() and release() set.
 */
package com.jalnovio.navi.guide;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.jalnovio.navi.log.AppLogger;
import com.jalnovio.navi.walk.RoutePathBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public final class VoicePromptManager{
    public static int maxTypes;
    public static int defaultPriority = 1;

    /**
     * The constructor builds ResponseInfo and RepeatPromptState from this same manager.
     * buildPrompt also reads turnSoundMuted from it and sets voiceUpdated on it.
     */
    private com.jalnovio.navi.dataprocessing.VNaviDataManager dataManager = null;

    //当前需要播放的解析出的音频消息
    private String soundText;
    //播放开始时间
    private long startTime = 0;
    /**
     * Together with startTime this forms the busy window that resolveCode checks. Both are 0 at
     * start and after stop(false), so the next prompt is not blocked.
     */
    private long duration = 0;//播放时长
    private int kindCode;
    //播放的锁，保证播放过程的正确性
    public boolean speaking = false;
    //上条需要插队播放的音频优先级
    private int lastPriority = -1;
    //导航状态信息
    private NaviStatus state = null;

    //找到本次需要播放的内容编号
    private RepeatPromptState resolver = null;
    //转向音内容
    private ResponseInfo fileCache = null;

    private String lastText;
    //播放内容的key值
    private String cacheKey = "";
    /**
     * The PlayState from the latest buildPrompt call. stop() resets this object, so the caller's
     * instance changes too.
     */
    private PlayState current = null;
    private Map<String, PlayState> cache = null;


    Handler handler;
    Thread thread;
    /**
     * 是否准备好了
     */
    public boolean ready;
    public boolean idle;

    public HashMap<Integer, String> codeMap = null;
    Timer timer = null;

    public VoicePromptManager(com.jalnovio.navi.dataprocessing.VNaviDataManager dataManager) {
        this.dataManager = dataManager;
        this.cache = new HashMap<String, PlayState>();
        this.codeMap = new HashMap<Integer, String>();
        this.fileCache = new ResponseInfo(dataManager);
        this.resolver = new RepeatPromptState(this.dataManager);
        this.speaking = false;
        this.idle = true;
        this.disabled = false;
    }

    /**
     * 确定本次播放的真实类型
     *
     * @param kind 上层指认的播报类型
     * @param code 解析的原始类型
     * @return int 优先级，-1 表示不播放
     */
    public int resolveCode(int kind, int code) {
        int priority = -1;
        //是否进行了强制播报
        boolean force = false;

        // A code of 14 or 301 that differs from the last played type is forced at priority 276.
        // While state is null, nothing is forced.
        if (state != null && ((14 == code && state.lastType != 14)
                || (code == 301 && state.lastType != 301))) {
            priority = 276;
            force = true;
        }
        else if (kind == 1) {
            if (code == 43 || code == 99) {
                priority = 277;
            } else {
                priority = 276;
            }
        }
        else if (kind == 2) {
            if (code == 38) {
                // Code 38 under kind 2 returns 326 at once and skips the busy-window check below.
                return 326;
            }
            else if (code == 99) {
                priority = 296;
            }
            else if (code == -3) {
                priority = 296;
            }
            else if (code == -2) {
                priority = 297;
            } else {
                priority = 276;
            }
        }
        else if (kind == 3) {
            priority = 257;
        }
        else if (kind == 4) {
            if (code == 43 || code == 99) {
                priority = 277;
            } else {
                priority = 276;
            }
        } else {
            // Any kind outside 1 to 4 yields -1.
            priority = -1;
        }
        // lastPriority is never changed from -1 in this class, so a forced prompt is always
        // returned, even while another is still playing.
        if (force && priority > lastPriority) {
            return priority;
        }
        //上条播报已结束
        else if (System.currentTimeMillis() - startTime >= duration) {
            return priority;
        }

        return -1;
    }


    /**
     * 创建播放内容
     *
     * @param kind         播报类型
     * @param playingState 播放状态通用数据
     * @return String 播放内容
     */
    public String buildPrompt(int kind, PlayState playingState) {

        if (this.disabled) {
            return "";
        }
        if (playingState == null) {
            return "";
        }
        if (this.state == null) {
            this.state = new com.jalnovio.navi.guide.NaviStatus();
        }
        this.current = playingState;
        int code = this.resolveCode(kind, playingState.slot);
        // Slots -2, -3 and -4 are set to 276 after resolveCode, so they pass even when the busy
        // window produced -1.
        if (playingState.slot == -3 || playingState.slot == -4 || playingState.slot == -2) {
            code = 276;
        }
        if (code == -1) {
            return "";
        }
        //音频播报锁
        if (this.speaking) {
            // speaking blocks a nested call. Every return after it is set to true clears it again.
            return "";
        }
        this.speaking = true;
        if (kind == 1) {
            //1。返回转向音内容
            this.soundText = this.fileCache.buildTurnText(this.current, this.state);
            //键
            this.cacheKey = "__导航转向音";
            //不让播放
            if (dataManager.turnSoundMuted) {
                // With turn sounds muted the text is dropped, which sends kind 1 to the
                // inserted-prompt path below.
                this.soundText = null;
            }
            //没有转向音
            if (this.soundText == null) {
                //2。获取插播语音和类型
                String text = this.resolver.buildText(this.current, this.state);
                cacheKey = "__插播音类型：" + this.resolver.getTypeName();
                code = this.resolver.getPriority();
                if (code == -1) {
                    this.state.pending = false;
                    this.speaking = false;
                    return "";
                }
                this.soundText = text;
                AppLogger.getInstance().d(" navi soundinfo："+soundText+","+resolver.getType());
                // Types 97 (except with slot -4), 500 and 391 are spoken only if
                // GuideUtil.isSpeedHintNeeded agrees. Otherwise the type is marked skipped in the
                // resolver and nothing is returned.
                if ((this.resolver.getType() == 97
                        && playingState.slot != -4)
                        || this.resolver.getType() == 500
                        || this.resolver.getType() == 391) {
                    if (!GuideUtil.isSpeedHintNeeded(dataManager,text, this.current, this.state)) {
                        AppLogger.getInstance().d(" navi soundinfo：VNSoundControler = true");
                        this.state.pending = false;
                        this.speaking = false;
                        resolver.skipType(resolver.getType());
                        return "";
                    }
                }

                if (this.soundText != null) {
                    // lastType feeds the forced-priority check in resolveCode for codes 14 and
                    // 301.
                    this.state.lastType = this.resolver.getType();
                }
                this.state.priority = code;
            }
        } else if (kind == 2) {
            //获取插播语音和类型
            this.soundText = this.resolver.buildText(this.current, this.state);
            cacheKey = "__插播音类型：" + this.resolver.getTypeName();
            AppLogger.getInstance().d(" navi soundinfo2："+soundText+","+resolver.getType());
            if (this.resolver.getType() == 97
                    || this.resolver.getType() == 500
                    || this.resolver.getType() == 391) {
                if (!GuideUtil.isSpeedHintNeeded(dataManager,this.soundText, this.current, this.state)) {
                    AppLogger.getInstance().d(" navi soundinfo2：VNSoundControler = true");
                    this.speaking = false;
                    this.state.pending = false;
                    resolver.skipType(resolver.getType());
                    return "";
                }
            }
            if (this.soundText != null) {
                this.state.lastType = this.resolver.getType();
            }
        } else if (kind == 4) {
            // Kind 4 tries three RoutePathBuilder sources in turn and stops at the first non-empty
            // text.
            this.soundText = RoutePathBuilder.buildBroadcastText(dataManager, this.current, this.state);
            if (TextUtils.isEmpty(this.soundText)) {
                this.soundText = RoutePathBuilder.getBroadcastTip(dataManager, this.current, this.state);
            }
            if (TextUtils.isEmpty(this.soundText)) {
                this.soundText = RoutePathBuilder.buildRepeatText(this.resolver, dataManager, this.current, this.state);
            }
        }
        // Null or empty text from any branch ends the call with pending and speaking cleared.
        if (TextUtils.isEmpty(this.soundText)) {
            this.state.pending = false;
            this.speaking = false;
            return "";
        }
        // The final priority is stored on both the caller's PlayState and NaviStatus. Both text
        // sources are then cleared for the next call.
        playingState.sliceId = code;
        this.state.priority = code;
        this.fileCache.clear();
        this.resolver.clear();
        // This second check drops the finished text if disabled was set after the first check.
        if (this.disabled) {
            this.state.pending = false;
            this.speaking = false;
            return "";
        }
        // Literal null and NULL pieces are removed, then ,, pairs are collapsed in one pass (so
        // ,,, still leaves ,,), and one trailing comma is cut. Example: A,null,B, becomes A,B.
        this.soundText = this.soundText.replaceAll("null", "").replaceAll("NULL", "");
        this.soundText = this.soundText.replaceAll(",,", ",");
        if (this.soundText.endsWith(",")) {
            this.soundText = (String) this.soundText.subSequence(0, this.soundText.length() - 1);
        }
        AppLogger.getInstance().d(this.soundText);
        AppLogger.getInstance().d(" Sound N01");
        Log.e("jdoe", this.soundText);
        this.startTime = System.currentTimeMillis();
        // 按文字长度估算播放时长
        this.duration = (long) (this.soundText.length() * 257.0f + 0.4f * 1000);
        if (this.current.slot == 43
                || this.resolver.getType() == 208) {
            this.duration += 3000;
        }
        this.speaking = false;
        dataManager.voiceUpdated=true;
        this.state.pending = false;
        return this.soundText;
    }


    public boolean disabled = false;

    /**
     * Disables prompts and clears all prompt state, including the PlayState last passed in. With
     * clear false the busy window is zeroed, so resolveCode accepts the next prompt as soon as
     * disabled is lifted; with clear true the old window stays in force.
     */
    public void stop(boolean clear) {
        this.speaking = false;
        this.disabled = true;
        if (!clear) {
            this.startTime = 0;
            this.duration = 0;
        }
        if (this.fileCache != null) {
            this.fileCache.clear();
        }
        if (this.resolver != null) {
            this.resolver.clear();
        }
        if (this.state != null) {
            this.state.reset();
        }
        if (this.current != null) {
            this.current.reset();
        }
        if (this.resolver != null) {
            this.resolver.reset();
        }
    }


    /**
     * Creates the NaviStatus lazily; it is the same object buildPrompt updates.
     */
    public NaviStatus getState() {
        if (this.state == null) {
            this.state = new NaviStatus();
        }

        return this.state;
    }

    /**
     * Drops every collaborator and sets disabled, so buildPrompt returns an empty string from then
     * on. The last PlayState is only dropped, not reset as in stop().
     */
    public void release() {
        if (this.state != null) {
            this.state.reset();
        }
        this.fileCache = null;
        this.resolver = null;
        this.state = null;
        this.current = null;
        this.cache = null;
        this.lastText = null;
        this.soundText = null;
        this.kindCode = -1;
        this.speaking = false;
        this.handler = null;
        this.thread = null;
        this.idle = true;
        this.ready = false;
        this.disabled = true;
        this.startTime = 0;
        this.duration = 0;
    }

    private static String version = "1.0";

    /**
     * 设置模式
     *
     * @param mode
     */
    public void setMode(int mode) {
        // Forwards to RepeatPromptState; the resolver is null after release().
        this.resolver.setMode(mode);
    }


}
