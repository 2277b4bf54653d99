/*
 * Holds an arc's stroke colour and width, draggable flag, z-index, visibility and a list of three
 * points in start, passed, end order. It is built from the public ArcOptions or copied from
 * another KArcOptions, and each setter returns this so calls can be chained. getStart, getPassed
 * and getEnd hand out copies, while getPoints returns the live list.
 */
package com.obnofen.internal.maps.model;

import android.graphics.Color;

import com.obnofen.api.maps.model.ArcOptions;

import java.util.ArrayList;
import java.util.List;

public class KArcOptions 
{
		private int strokeColor = Color.BLACK;
		private float strokeWidth = 10;
		private boolean draggable = false;
		private float zindex = 0;
		private boolean bVisible = false;
		
		/**
		 * Index 0 is start, 1 is passed and 2 is end; the getters below rely on this order.
		 */
		private List<KLatLng> points = new ArrayList<KLatLng>();
		public KArcOptions()
		{
			
		}
		
		/**
		 * ops must return non-null start, passed and end, because each is dereferenced to build a
		 * copy.
		 */
		public KArcOptions(final ArcOptions ops)
		{
			strokeColor = ops.getStrokeColor();
			strokeWidth = ops.getStrokeWidth();
			draggable  =  ops.isDraggable();
			zindex = ops.getZIndex();
			bVisible = ops.isVisible();
			points.clear();
			points.add(new KLatLng(ops.getStart().latitude, ops.getStart().longitude));
			points.add(new KLatLng(ops.getPassed().latitude, ops.getPassed().longitude));
			points.add(new KLatLng(ops.getEnd().latitude, ops.getEnd().longitude));
			
		}
		public KArcOptions(final KArcOptions ops)
		{
			strokeColor = ops.strokeColor;
			strokeWidth = ops.strokeWidth;
			draggable  =  ops.draggable;
			zindex = ops.zindex;
			bVisible = ops.bVisible;
			// Deep copy: every point is cloned, so the two option objects share no KLatLng.
			for(int i=0; i < ops.points.size(); ++i)
			{
				points.add(new KLatLng(ops.points.get(i)));
			}
		}
		
		/**
		 * Returns a copy of index 0, or null when the list is empty.
		 */
		public KLatLng  getStart()
		{
			 if(points.size() > 0)
			 {
				  return new KLatLng(points.get(0));
			 }
			 return null;
		}
		public KLatLng  getPassed()
		{
			 if(points.size() > 1)
			 {
				   return new KLatLng(points.get(1));
			 }
			 return null;
		}
		public KLatLng  getEnd()
		{
			 if(points.size() > 2)
			 {
				  return new KLatLng(points.get(2));
			 }
			 return null;
		}

		public int getStrokeColor() 
		{
			return strokeColor;
		}
		
		public float getStrokeWidth() 
		{
			return strokeWidth;
		}
		
		public float getZIndex() 
		{
			return zindex;
		}
		
		public boolean isVisible() 
		{
			return bVisible;
		}


		/**
		 * Replaces the whole list with copies of the three points; each argument must be non-null
		 * because the KLatLng copy constructor dereferences it.
		 */
		public KArcOptions points(final KLatLng p1, final KLatLng p2, final KLatLng p3)
		{
			// After releaseResource the list is null; the call then changes nothing and still
			// returns this.
			if (points != null)
			{
				points.clear();
				points.add(new KLatLng(p1));
				points.add(new KLatLng(p2));
				points.add(new KLatLng(p3));
			}
			return this;
		}
		
		public List<KLatLng> getPoints()
		{
			 return points;
		}
		
		public KArcOptions strokeColor(int strokeColor)
		{
			this.strokeColor = strokeColor;
			return this;
		}
		
		public KArcOptions strokeWidth(float strokeWidth)
		{
			this.strokeWidth = strokeWidth;
			return this;
		}
		public boolean isDraggable() {
			return draggable;
		}
		
		public KArcOptions draggable(boolean draggable) {
			this.draggable = draggable;
			return this;
		}
		
		public KArcOptions visible(boolean visible) {
			this.bVisible = visible;
			return this;
		}
		

		public KArcOptions zIndex(float zIndex) {
			this.zindex = zIndex;
			return this;
		}
		
		/**
		 * Package-private. After it runs, getPoints returns null, which KArc.move checks for.
		 */
		void releaseResource()
		{
			points.clear();
			points = null;
		}
}
