/*
 * Vector shape stored as parallel x and y point lists plus a command list, where each command
 * pairs its character with the index of its first point. parseCommands fills these lists from a
 * path string, and toPath or updatePath turn them into a scaled Android Path. Each command's
 * points run up to the next command's start index, and appendSegment draws that range according to
 * the command's code. clipRect is what TileContainer tests against cached tiles.
 */
package com.melridex.mbsmap;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

public final class VectorPath {
	public long pathId;
	public String name;
	public boolean visible;
	public String fillColor;
	public String strokeColor;
	public String label;
	public float strokeWidth;
	public Path path;
	public RectF bounds;
	public Rect clipRect;
	public PointF pivot;
	private ArrayList commands;
	public ArrayList xValues; 
	public ArrayList yValues;
	public int order;
	
	public VectorPath()
	{
		pathId = 0; 
		name = null; 
		visible = true;
		fillColor = null;
		strokeColor = null;
		label = null;
		strokeWidth = 0;
		path = null;
		bounds = null;
		clipRect = null;
		pivot = null;
		commands =  new ArrayList();
		xValues =  new ArrayList();
		yValues =  new ArrayList();
		order = 0;
	}
	
	/**
	 * Lists are copied with ArrayList.clone, a shallow copy; pivot is always created, at (0,0)
	 * when the source has none.
	 */
	public VectorPath(VectorPath p)
	{
		pathId = p.pathId; 
		name = p.name; 
		visible = p.visible;
		fillColor = p.fillColor;
		strokeColor = p.strokeColor;
		label = p.label;
		strokeWidth = p.strokeWidth;
		path = new Path(p.path);
		if(p.bounds != null)
			bounds = new RectF(p.bounds);
		if(p.clipRect != null)
			clipRect = new Rect(p.clipRect);
		
		pivot = new PointF();
		if(p.pivot != null)
		{
			pivot.x = p.pivot.x;
			pivot.y = p.pivot.y;
		}
		if(p.commands != null)
		commands =  (ArrayList)p.commands.clone();
		if(p.xValues != null)
		xValues =  (ArrayList)p.xValues.clone();
		if(p.yValues != null)
		yValues =  (ArrayList)p.yValues.clone();
		order = p.order;
	}
	
	/**
	 * Draws points from index from up to to, each scaled and then offset, onto path; codes not
	 * listed add nothing.
	 */
	private void appendSegment(char command, int from, int to, float scale,  
			Path path, float offsetX, float offsetY) {
		
		switch(PathCommands.toCode(command)) {
		case 54:
			// move to the first point
			path.moveTo(((Float)xValues.get(from)).floatValue()*scale + offsetX, ((Float)yValues.get(from)).floatValue()*scale + offsetY);
			break;
			
		case 55:
		case 45:
		case 59:
			// straight segments
			for(int i=from; i<to; i++)
				path.lineTo(((Float)xValues.get(i)).floatValue()*scale + offsetX, ((Float)yValues.get(i)).floatValue()*scale + offsetY); 
			break;
			
		case 41:
		case 9:
			// close the sub-path
			path.close();
			break;
			
		case 64:
			// cubic segments, three points each
			for(int i=from; i<to; i++)
			{
				float x1 = ((Float)xValues.get(i)).floatValue()*scale + offsetX;
				float y1 = ((Float)yValues.get(i++)).floatValue()*scale + offsetY;
				float x2 = ((Float)xValues.get(i)).floatValue()*scale + offsetX;
				float y2 = ((Float)yValues.get(i++)).floatValue()*scale + offsetY;
				float x3 = ((Float)xValues.get(i)).floatValue()*scale + offsetX;
				float y3 = ((Float)yValues.get(i)).floatValue()*scale + offsetY;
				path.cubicTo(x1, y1, 
							 x2, y2, 
							 x3, y3);
			}
			break;
		}
	}

	public final Path toPath(float scale) {
		int numCommands = commands.size();

		Path vectorPath;
			vectorPath = new Path();

		for(int i = 0; i < numCommands; i++) {
			int end;
			// A command ends where the next begins; with commands at 0, 1 and 4, the second uses
			// points 1 to 3.
			if(numCommands > i + 1) {
				end = ((ShortCharPair)commands.get(i + 1)).shortValue;
			} else if(PathCommands.toCode(((ShortCharPair)commands.get(i)).charValue) == 41 
					|| PathCommands.toCode(((ShortCharPair)commands.get(i)).charValue) == 9) { 
				// closing commands end at their own start
				end = ((ShortCharPair)commands.get(i)).shortValue;
			} else {
				end = xValues.size();
			}

			appendSegment(((ShortCharPair)commands.get(i)).charValue, ((ShortCharPair)commands.get(i)).shortValue, 
					end, scale,
					vectorPath, 0, 0);
		}

		return vectorPath;
	}
	
	/**
	 * Same segmentation as toPath, but the result replaces the path field; bounds and clipRect are
	 * left as they are.
	 */
	public final void updatePath(float scale) {
		if(path != null && !path.isEmpty()) {
			path.reset();
		}
		
		int numCommands = commands.size();
		
		Path vectorPath;
			vectorPath = new Path();
		
		for(int i = 0; i < numCommands; i++) {
			int end;
			if(numCommands > i + 1)
				end = ((ShortCharPair)commands.get(i + 1)).shortValue;
			else if(PathCommands.toCode(((ShortCharPair)commands.get(i)).charValue) == 41 
					|| PathCommands.toCode(((ShortCharPair)commands.get(i)).charValue) == 9)
				end = ((ShortCharPair)commands.get(i)).shortValue;
			else
				end = xValues.size();
			
			appendSegment(((ShortCharPair)commands.get(i)).charValue, ((ShortCharPair)commands.get(i)).shortValue, 
					end, scale,
					vectorPath, 0, 0);
		}
		
		path = vectorPath;
	}
	
	/**
	 * Reads the string in one pass: numbers become points and any other character becomes a
	 * command, recorded with the count of points so far as its start index.
	 */
	public final void parseCommands(String pathData) {
		if(pathData == null || pathData.length() == 0) {
			return;
		}

		final int size = pathData.length();
		
		char cmd = 0;
		short num = 0;
		float x, y;

		FloatParser parser = new FloatParser(pathData, 0);

		while(parser.position < size) {
			parser.skipSeparators();

			if(parser.hasNumberAhead()) {
				int code = PathCommands.toCode(cmd);
				// Such commands read only one number and copy the other coordinate from point num
				// - 1, so at least one earlier point is required.
				if(code == 45) {
					// x repeats the previous point
					x = ((Float)xValues.get(num - 1)).floatValue();
					y = parser.parseFloat();
				} else if(code == 59) {
					// y repeats the previous point
					x = parser.parseFloat();
					y = ((Float)yValues.get(num - 1)).floatValue();
				} else {
					x = parser.parseFloat();
					y = parser.parseFloat();
				}
			
				xValues.add(x);
				yValues.add(y);

				num++;
			} else {
				// The command character is taken at the parser's position and then stepped over.
				cmd = pathData.charAt(parser.position);
				ShortCharPair pair = new ShortCharPair(num, cmd);
				commands.add(pair);
				parser.advance();
			}
			parser.skipSeparators();
		}
	}
	
}
