/*
 * Location button that draws one of eight icons from an integer state and moves between states on
 * touch. States come in pairs, a normal one and a pressed one: off 0/3, unlocked 1/4,
 * center-locked 2/5 and 3D-locked 6/7. A press swaps in the pressed state through setGpsStateDown,
 * and once the view is no longer pressed the normal state returns. On release with GPS on,
 * unlocked steps to locked, locked to 3D and 3D back to locked; on release with GPS off the state
 * is forced to off. setGpsState also remembers the last non-off state so setLastFixState can
 * return to it.
 */
package com.autonavi.minimap.map;

import android.content.Context;
import android.graphics.Canvas;
import android.location.Location;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.autonavi.jalnovio.R;

public class GPSButton extends ImageButton {

    /**
     * 无状态（有向图标）
     */
    public static final int             STATE_UNLOCKCENTER         = 1;

    /**
     * 中心定位
     */
    public static final int             STATE_LOCKCENTER     = 2;
    public static final int             STATE_LOCKCENTER_3D     = 6;

    /**
     * 按下
     */
    public static final int             STATE_UNLOCKCENTER_FOCUS   = 4;
    public static final int             STATE_LOCKCENTER_FOCUS = 5;
    public static final int             STATE_LOCKCENTER_3D_FOCUS = 7;

    /**
     * GPS关闭状态
     */
    public static final int             STATE_OFF                  = 0;

    /**
     * 关闭状态，按下
     */
    public static final int             STATE_OFF_FOCUS            = 3;

    boolean mEnable = false;

    boolean isGpsOn = false;//Gps状态
    private int gpsState = STATE_UNLOCKCENTER;// GPS按钮状态
    /**
     * Holds the state from before the most recent change; both setGpsState and setGpsStateDown
     * update it.
     */
    private int lastState = STATE_OFF;
    /**
     * Last state other than STATE_OFF set through setGpsState; pressed states that come from the
     * touch handler go through setGpsStateDown and never land here.
     */
    private int lastFixState = STATE_UNLOCKCENTER;
    public Location mLocation = null;
    public boolean bNoLock = false;

    Context mContext;
    public GPSButton(Context object, AttributeSet atts) {
        super(object, atts);

        mContext = object;

        // set default state
        setGpsState(STATE_OFF);
        setTouchListener();
    }

    public void setLocation(Location lc) {
        mLocation = lc;
    }


    /**
     * 设置GPS按钮状态
     *
     * @param nGpsState
     */
    public void setGpsState(int nGpsState) {
        // Repeating the current state does nothing, so lastState and lastFixState keep their
        // values and the background is not set again.
        if (gpsState == nGpsState) {
            return;
        }
        lastState = gpsState;
        // Example: going from 2 to 6 stores 6 here; going from 6 to 0 keeps 6, so a later
        // setLastFixState restores 6.
        if(nGpsState != STATE_OFF) {
            lastFixState = nGpsState;
        }
        gpsState = nGpsState;
        onStateChange();
    }

    public void setLastFixState() {
        // lastFixState starts at STATE_UNLOCKCENTER, so before any non-off state has been set this
        // reopens the unlocked state.
        setGpsState(lastFixState);
    }

    /**
     * 获取GPS按钮状态
     *
     * @return GPS按钮状态
     */
    public int getGpsState() {
        return gpsState;
    }

    /**
     * 获取GPS开关状态
     *
     * @return GPS开关状态
     */
    public boolean isGpsON() {
        return isGpsOn;
    }

    /**
     * 设置GPS开关状态
     *
     * @param gpsOn
     */
    public void setGpsOn(boolean gpsOn) {
        isGpsOn = gpsOn;
    }

    /**
     * GPS（锁车）
     */
    public boolean isGpsCenterLocked() {
        // The pressed variant counts too, so the answer stays the same while a finger is on the
        // button.
        return (gpsState == STATE_LOCKCENTER || gpsState == STATE_LOCKCENTER_FOCUS);
    }

    public boolean isGpsCenter3DLocked() {
        return (gpsState == STATE_LOCKCENTER_3D || gpsState == STATE_LOCKCENTER_3D_FOCUS);
    }

    public int getLastState() {
        return lastState;
    }

    public void onStateChange() {
        int id = R.drawable.icon_location_un;
        switch(gpsState) {
            case STATE_OFF:
            case STATE_OFF_FOCUS:
                id = R.drawable.icon_location_un;
                break;
            case STATE_LOCKCENTER_FOCUS:
                id = R.drawable.icon_location_lockcent_p;
                break;
            case STATE_LOCKCENTER:
                id = R.drawable.icon_location_lockcent;
                break;
            case STATE_UNLOCKCENTER:
                id = R.drawable.icon_location_find;
                break;
            case STATE_UNLOCKCENTER_FOCUS:
                id = R.drawable.icon_location_find_p;
                break;
            case STATE_LOCKCENTER_3D:
                id = R.drawable.icon_location_3d;
                break;
            case STATE_LOCKCENTER_3D_FOCUS:
                id = R.drawable.icon_location_3d_p;
                break;
            // Any value outside the eight constants shows the unlocked icon.
            default:
                id = R.drawable.icon_location_find;
        }
        setBackgroundResource(id);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void setTouchListener() {
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A move after the view has stopped being pressed cancels the press by going back
                // to the matching normal state.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (!isPressed()) {
                        if (gpsState == STATE_OFF_FOCUS) {
                            setGpsState(STATE_OFF);
                        } else if (gpsState == STATE_LOCKCENTER_FOCUS) {
                            setGpsState(STATE_LOCKCENTER);
                        } else if (gpsState == STATE_UNLOCKCENTER_FOCUS) {
                            setGpsState(STATE_UNLOCKCENTER);
                        } else if (gpsState == STATE_LOCKCENTER_3D_FOCUS) {
                            setGpsState(STATE_LOCKCENTER_3D);
                        }
                    }
                } else {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // setGpsStateDown is used so that a pressed state is never saved as
                        // lastFixState.
                        if (gpsState == STATE_OFF) {
                            setGpsStateDown(STATE_OFF_FOCUS);
                        } else if (gpsState == STATE_LOCKCENTER) {
                            setGpsStateDown(STATE_LOCKCENTER_FOCUS);
                        } else if (gpsState == STATE_UNLOCKCENTER) {
                            setGpsStateDown(STATE_UNLOCKCENTER_FOCUS);
                        } else if (gpsState == STATE_LOCKCENTER_3D) {
                            setGpsStateDown(STATE_LOCKCENTER_3D_FOCUS);
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Example: from state 1, down gives 4 and up gives 2; pressing again gives
                        // 5 then 6, and once more 7 then 2. A press that began from off matches no
                        // branch here and stays at STATE_OFF_FOCUS.
                        if (isGpsOn) {
                            if (gpsState == STATE_LOCKCENTER_FOCUS) {
                                setGpsState(STATE_LOCKCENTER_3D);
                            } else if (gpsState == STATE_UNLOCKCENTER_FOCUS) {
                                setGpsState(STATE_LOCKCENTER);
                            } else if (gpsState == STATE_LOCKCENTER_3D_FOCUS) {
                                setGpsState(STATE_LOCKCENTER);
                            }
                        } else {
                            // With GPS off, every release ends in STATE_OFF, whatever the state
                            // was.
                            setGpsState(STATE_OFF);
                        }
                    }
                }
                // Returning false lets the view's own touch handling and click listeners still
                // run.
                return false;
            }
        });
    }

    /**
     * Like setGpsState, but leaves lastFixState untouched while still updating lastState.
     */
    public void setGpsStateDown(int s) {
        if (gpsState == s) {
            return;
        }
        lastState = gpsState;
        gpsState = s;
        onStateChange();
    }

    public void resumeState() {
        // 将按下状态恢复为对应的常规状态
        if (gpsState == STATE_OFF_FOCUS) {
            setGpsState(STATE_OFF);
        } else if (gpsState == STATE_LOCKCENTER_FOCUS) {
            setGpsState(STATE_LOCKCENTER);
        } else if (gpsState == STATE_UNLOCKCENTER_FOCUS) {
            setGpsState(STATE_UNLOCKCENTER);
        } else if (gpsState == STATE_LOCKCENTER_3D_FOCUS) {
            setGpsState(STATE_LOCKCENTER_3D);
        }
    }
}
