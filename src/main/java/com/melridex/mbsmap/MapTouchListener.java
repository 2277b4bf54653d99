/*
 * Pans a MapView2 by dragging: a touch-down inside the rectangle MapView2.insetRect derives from
 * visibleRect records the start point, and each later move shifts visibleRect by the finger's
 * travel, clamped to the map size, then scrolls the map controller and redraws. A down outside
 * that rectangle stores -1 for both coordinates, so moves are ignored until the next down.
 */
package com.melridex.mbsmap;

import android.view.MotionEvent;
import android.view.View;

final class MapTouchListener implements View.OnTouchListener {
    private MapView2 map;

    MapTouchListener(MapView2 mapView) {
        map = mapView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            if (MapView2.insetRect(map.visibleRect).contains(e.getX(),
                    e.getY()) == true) {
                map.touchDownX = e.getX();
                map.touchDownY = e.getY();
            } else {
                map.touchDownX = -1;
                map.touchDownY = -1;
            }
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            if (map.touchDownX < 0) {
                return false;
            }

            if (map.touchDownY < 0) {
                return false;
            }
            
            float deltaX = e.getX() - map.touchDownX;
            float deltaY = e.getY() - map.touchDownY;

            // Clamping keeps the rect inside the map: with left 10 and deltaX -30, deltaX becomes
            // -9 and left ends at 1; with mapWidth 1000, right 980 and deltaX 40, deltaX becomes
            // 19 and right ends at 999.
            if (deltaX < 0 ) {
                if (map.visibleRect.left + deltaX <= 0) {
                    deltaX = -map.visibleRect.left + 1;
                }
            }
            
            if (deltaY < 0) {
                if (map.visibleRect.top + deltaY <= 0) {
                    deltaY = -map.visibleRect.top + 1;
                }
            }

            if (deltaX > 0) {
                if (map.visibleRect.right + deltaX >= map.mapWidth) {
                    deltaX = map.mapWidth - map.visibleRect.right - 1;
                }
            }
            
            if (deltaY > 0) {
                if (map.visibleRect.bottom + deltaY >= map.mapHeight) {
                    deltaY = map.mapHeight - map.visibleRect.bottom - 1;
                }
            }

            boolean changed = false;
            // The rect moves when either axis passes touchSlop, so a purely horizontal or
            // vertical drag also pans. The down point is reset only on a move, so small steps
            // add up until they pass the slop.
            if (Math.abs(deltaX) > map.touchSlop
                    || Math.abs(deltaY) > map.touchSlop) {
                map.touchDownX = e.getX();
                map.visibleRect.left += deltaX;
                map.visibleRect.right += deltaX;
                map.touchDownY = e.getY();
                map.visibleRect.top += deltaY;
                map.visibleRect.bottom += deltaY;
                changed = true;
            }

            if (changed == true && map.mapController != null) {
                // The controller scrolls to the negated rect origin divided by scale: left 200 at
                // scale 2 gives x -100.
                map.mapController.scrollTo(-map.visibleRect.left / map.scale,
                        -map.visibleRect.top / map.scale);
                map.invalidate();
            }
            break;
        }
        default:
            break;
        }
        // Returning true consumes the event, so after a down the view keeps receiving the rest of
        // the gesture.
        return true;
    }
}
