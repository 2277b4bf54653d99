/*
 * Draws a bus transit route on the map as textured polylines and clickable stop markers, and lets
 * the user step through those stops. setItem builds an Item, which turns the busPath sections and
 * the begin and end POIs into parallel lists of segment and node data. It then wraps the Item in a
 * Layer, which creates the map Polylines and Markers from those lists. The Layer keeps the current
 * node index, which setNode, nextNode, preNode and marker clicks all update, and each outer
 * navigation call passes the node count and index to the Notifier. Setting a new route first runs
 * clear, so the previous route's map objects are removed.
 */
package com.autonavi.minimap.map;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.obnofen.api.maps.model.Polyline;
import com.obnofen.api.maps.model.PolylineOptions;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.busPath;
import com.autonavi.minimap.data.busPathSection;
import com.autonavi.minimap.util.ResUtil;
import com.autonavi.minimap.util.VirtualEarthProjection;

import java.util.ArrayList;
import java.util.List;

public class BusRouteOverlay extends Overlay {
	/**
	 * Turns one busPath into drawing data once, at construction. The segment lists share one
	 * index, so segment i has the width, icon and points at i in each list. The node lists share
	 * another index for icon, anchor, position and title.
	 */
	class Item {
		private busPath mPath;
		private List<Integer> mLineWidths;
		private List<Integer> mLineIcons;
		private List<List<LatLng>> mLinePoints;
		private int mLineDirWidth;
		private int mLineDirIcon;
		/**
		 * All segment points concatenated in route order, drawn as one extra polyline over the
		 * segments.
		 */
		private List<LatLng> mLineDirPoints;
		private List<Integer> mNodeIcons;
		private List<float[]> mNodeAnchors;
		private List<LatLng> mNodePositions;
		private List<String> mNodeTitles;
		private POI mBegin;
		private POI mEnd;

		public Item(busPath path, POI begin, POI end) {
			mLineWidths = new ArrayList<Integer>();
			mLineIcons = new ArrayList<Integer>();
			mLinePoints = new ArrayList<List<LatLng>>();
			mLineDirPoints = new ArrayList<LatLng>();

			mNodeIcons = new ArrayList<Integer>();
			mNodeAnchors = new ArrayList<float[]>();
			mNodePositions = new ArrayList<LatLng>();
			mNodeTitles = new ArrayList<String>();

			mPath = path;
			mBegin = begin;
			mEnd = end;
			// initLines and initNodes only append, so calling either again would duplicate entries
			// in the parallel lists.
			initLines();
			initNodes();
		}

		/**
		 * Builds segments in route order: an optional walk from the begin POI to section 0, then
		 * for each section a bus segment, followed by a walk to the next section except after the
		 * last, then an optional walk to the end POI. Example: two sections with both walk lengths
		 * non-zero give 1 + 2 + 1 + 1 = 5 segments.
		 */
		public void initLines() {
			if (mPath.mStartWalkLength != 0) {// 起点到第一公交站点
				// 行走线路
				mLineWidths.add(ResUtil.dipToPixel(mContext, 14));
				mLineIcons.add(OverlayMarker.getIcon(18));
				List<LatLng> points = new ArrayList<LatLng>();
				points.add(getPoint(mBegin.getPoint()));
				busPathSection section = mPath.mPathSections[0];
				List<Integer> xs = section.getXs_walk();
				List<Integer> ys = section.getYs_walk();
				// The walk points are used only when both lists exist and have the same non-zero
				// size; otherwise the walk is a straight line from the begin point to the first
				// stop.
				if (xs != null && ys != null) {
					int size = xs.size();
					if (size == ys.size() && size > 0) {
						for (int i = 0; i < size; i++) {
							points.add(getPoint(new GeoPoint(xs.get(i), ys
									.get(i))));
						}
					}
				}
				// Ends at the first point of section 0, so the walk meets the bus segment without
				// a gap.
				points.add(getPoint(new GeoPoint(section.mXs[0], section.mYs[0])));
				mLinePoints.add(points);
				mLineDirPoints.addAll(points);
			}

			int pointNum;
			for (int i = 0; i < mPath.mSectionNum; i++) {
				busPathSection section = mPath.mPathSections[i];
				// mPointNum must be at least 1, because index pointNum - 1 is read for the
				// transfer walk and for the alighting node.
				pointNum = mPath.mPathSections[i].mPointNum;

				// 公交路线
				mLineWidths.add(ResUtil.dipToPixel(mContext, 14));
				mLineIcons.add(OverlayMarker.getIcon(17));
				List<LatLng> points = new ArrayList<LatLng>();
				for (int j = 0; j < pointNum; j++) {
					points.add(getPoint(new GeoPoint(section.mXs[j],
							section.mYs[j])));
				}
				mLinePoints.add(points);
				mLineDirPoints.addAll(points);

				if (i < mPath.mSectionNum - 1) {// 换乘，到下个站点，除了最后
					busPathSection next = mPath.mPathSections[i + 1];

					// 行走线路
					mLineWidths.add(ResUtil.dipToPixel(mContext, 14));
					mLineIcons.add(OverlayMarker.getIcon(18));
					points = new ArrayList<LatLng>();
					// The transfer walk starts at this section's last point and ends at the next
					// section's first point, so consecutive segments share endpoints.
					points.add(getPoint(new GeoPoint(section.mXs[pointNum - 1],
							section.mYs[pointNum - 1])));
					List<Integer> xs = next.getXs_walk();
					List<Integer> ys = next.getYs_walk();
					if (xs != null && ys != null) {
						int size = xs.size();
						if (size == ys.size() && size > 0) {
							for (int j = 0; j < size; j++) {
								points.add(getPoint(new GeoPoint(xs.get(j), ys
										.get(j))));
							}
						}
					}
					points.add(getPoint(new GeoPoint(next.mXs[0], next.mYs[0])));
					mLinePoints.add(points);
					mLineDirPoints.addAll(points);
				}
			}

			if (mPath.mEndWalkLength != 0) {// 最后一个公交站点到终点
				// Needs mSectionNum to be at least 1; with zero sections this index would be -1.
				busPathSection section = mPath.mPathSections[mPath.mSectionNum - 1];
				// 行走线路
				mLineWidths.add(ResUtil.dipToPixel(mContext, 14));
				mLineIcons.add(OverlayMarker.getIcon(18));
				List<LatLng> points = new ArrayList<LatLng>();
				points.add(getPoint(new GeoPoint(section.mXs[section.mPointNum - 1],
						section.mYs[section.mPointNum - 1])));
				List<Integer> xs = mPath.getXs_walkEnd();
				List<Integer> ys = mPath.getYs_walkEnd();
				if (xs != null && ys != null) {
					int size = xs.size();
					if (size == ys.size() && size > 0) {
						for (int j = 0; j < size; j++) {
							points.add(getPoint(new GeoPoint(xs.get(j), ys.get(j))));
						}
					}
				}
				points.add(getPoint(mEnd.getPoint()));
				mLinePoints.add(points);
				mLineDirPoints.addAll(points);
			}

			// The direction line uses the same 14 dp width as the segments but has its own icon.
			mLineDirWidth = ResUtil.dipToPixel(mContext, 14);
			mLineDirIcon = OverlayMarker.getIcon(16);
		}

		/**
		 * Adds nodes in the same route order as the segments: an optional start node, two nodes
		 * per section (boarding and alighting), and an optional end node. Example: two sections
		 * with both walks give 1 + 4 + 1 = 6 nodes. With no walks there are 4 nodes, and the first
		 * boarding and last alighting nodes take the start and end icons and titles.
		 */
		public void initNodes() {
			if (mPath.mStartWalkLength != 0) {// 起点到第一公交站点
				mNodePositions.add(getPoint(mBegin.getPoint()));
				mNodeIcons.add(OverlayMarker.getIcon(25));
				mNodeAnchors.add(new float[] { 0.5f, 1.0f });
				mNodeTitles.add("从" + mBegin.getmName() + "出发");
			}

			for (int i = 0; i < mPath.mSectionNum; i++) {
				busPathSection section = mPath.mPathSections[i];
				String startStation = mPath.mPathSections[i].mStartName;
				String endStation = mPath.mPathSections[i].mEndName;
				String busNode = mPath.mPathSections[i].mSectionName;
				// The stop count shown in the title is mStationNum plus one.
				int station = mPath.mPathSections[i].mStationNum + 1;
				int pointNum = mPath.mPathSections[i].mPointNum;

				mNodePositions.add(getPoint(new GeoPoint(section.mXs[0],
						section.mYs[0])));
				// Without a start walk, the first boarding stop is the route's start, so it gets
				// the start icon and a bottom-centre anchor instead of a centred transfer icon.
				if (i == 0 && mPath.mStartWalkLength == 0) {// 第一个公交路线，且无起点步行
					mNodeIcons.add(OverlayMarker.getIcon(25));
					mNodeAnchors.add(new float[] { 0.5f, 1.0f });
					mNodeTitles.add("从" + startStation + "出发,乘" + busNode
							+ ",坐" + station + "站");
				} else {
					// Section names containing both 地铁 and 号线 get a different boarding icon from
					// other sections.
					if (busNode.contains("地铁") && busNode.contains("号线")) {
						mNodeIcons.add(OverlayMarker.getIcon(2006));
					} else {
						mNodeIcons.add(OverlayMarker.getIcon(2004));
					}
					mNodeAnchors.add(new float[] { 0.5f, 0.5f });
					mNodeTitles
							.add("从" + startStation + "乘" + busNode + ",坐" + station + "站");
				}

				mNodePositions.add(getPoint(new GeoPoint(
						section.mXs[pointNum - 1], section.mYs[pointNum - 1])));
				// Without an end walk, the last alighting stop is the destination, so its title
				// names the end POI and it uses the end icon.
				if (i == mPath.mSectionNum - 1 && mPath.mEndWalkLength == 0) {// 最后一个公交路线，且无终点步行
					mNodeIcons.add(OverlayMarker.getIcon(13));
					mNodeAnchors.add(new float[] { 0.5f, 1.0f });
					mNodeTitles.add("在" + endStation + "下车,到达" + mEnd.getmName());
				} else {
					mNodeIcons.add(OverlayMarker.getIcon(2005));
					mNodeAnchors.add(new float[] { 0.5f, 0.5f });
					mNodeTitles.add("在" + endStation + "下车");
				}
			}

			if (mPath.mEndWalkLength != 0) {// 最后一个公交站点到终点
				mNodePositions.add(getPoint(mEnd.getPoint()));
				mNodeIcons.add(OverlayMarker.getIcon(13));
				mNodeAnchors.add(new float[] { 0.5f, 1.0f });
				mNodeTitles.add("步行至" + mEnd.getmName());
			}
		}

		public int getLineCount() {
			return mLinePoints.size();
		}

		public int getLineIcon(int segment) {
			return mLineIcons.get(segment);
		}

		public int getLineWidth(int segment) {
			return mLineWidths.get(segment);
		}

		public List<LatLng> getLinePoints(int segment) {
			return mLinePoints.get(segment);
		}

		/**
		 * Segments are drawn at z 1.1 and the direction line at 1.2, which puts the direction line
		 * on top.
		 */
		public float getLineZIndex() {
			return 1.1f;
		}

		public int getLineDirIcon() {
			return mLineDirIcon;
		}

		public int getLineDirWidth() {
			return mLineDirWidth;
		}

		public List<LatLng> getLineDirPoints() {
			return mLineDirPoints;
		}

		public float getLineDirZIndex() {
			return 1.2f;
		}

		public int getNodeCount() {
			return mNodePositions.size();
		}

		public int getNodeIcon(int index) {
			return mNodeIcons.get(index);
		}

		public float[] getNodeAnchor(int index) {
			return mNodeAnchors.get(index);
		}

		public LatLng getNodePosition(int index) {
			return mNodePositions.get(index);
		}

		public String getNodeTitle(int index) {
			return mNodeTitles.get(index);
		}

		/**
		 * 将GeoPoint转换成LatLng
		 * 
		 * @return 返回LatLng
		 */
		private LatLng getPoint(GeoPoint p) {
			// Section coordinates are pixel coordinates at level 20 of the VirtualEarth
			// projection. The result carries longitude in x and latitude in y, hence the swapped
			// order passed to LatLng.
			CDPoint q = VirtualEarthProjection.PixelsToLatLong(p.x, p.y, 20);
			return new LatLng(q.y, q.x);
		}

	}

	/**
	 * Owns the map objects created from one Item and the current node index. mNodeIndex starts at
	 * 0, and mAjustZoomNeed makes only the first node focus zoom in.
	 */
	class Layer {
		private Item mItem;
		private List<Polyline> mLines;
		private Polyline mDirLine;
		private List<Marker> mNodeMarkers;
		private int mNodeIndex;
		private boolean mAjustZoomNeed; 

		public Layer(Item item) {
			mLines = new ArrayList<Polyline>();
			mNodeMarkers = new ArrayList<Marker>();

			mItem = item;
			mAjustZoomNeed = true;
		}

		/**
		 * Removes every polyline and marker from the map and empties the lists, so a later update
		 * would create them again.
		 */
		public void clear() {
			for (Polyline line : mLines) {
				line.remove();
			}
			mLines.clear();
			if (mDirLine != null) {
				mDirLine.remove();
				mDirLine = null;
			}

			for (Marker marker : mNodeMarkers) {
				marker.remove();
			}
			mNodeMarkers.clear();
		}

		public void setVisible(boolean visible) {
			for (Polyline line : mLines) {
				line.setVisible(visible);
			}
			// mDirLine is read without a null check, so this relies on update having run and clear
			// not having run since.
			mDirLine.setVisible(visible);

			for (Marker marker : mNodeMarkers) {
				marker.setVisible(visible);
			}
		}

		public boolean checkEventMarker(Marker marker) {
			boolean found = false;
			for (Marker m : mNodeMarkers) {
				// Compares with equals against each node marker, so markers belonging to other
				// overlays give false.
				if (marker.equals(m)) {
					found = true;
					break;
				}
			}
			return found;
		}

		/**
		 * 查找被点中的节点，若其信息窗口未显示则返回其序号
		 * @param marker
		 * @return -1：未点中节点或信息窗口已显示，0~n：节点索引
		 */
		public int onNodeClicked(Marker marker) {
			int index = -1;
			for (int i = 0; i < mNodeMarkers.size(); i++) {
				Marker nodeMarker = mNodeMarkers.get(i);
				if (marker.equals(nodeMarker)) {
					// mNodeIndex is recorded even when the window is already shown, so next and
					// previous navigation continue from the clicked node either way.
					mNodeIndex = i;
					if (!marker.isInfoWindowShown()) {
						index = i;
					}
					break;
				}
			}
			return index;
		}

		public View getInfoWindow(Marker marker) {
			// Inflates with mMapView as layout parent but does not attach, then appends a TextView
			// holding the marker title; the cast requires the layout root to be a ViewGroup.
			View view = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.text_overtip, mMapView, false);
			TextView title = new TextView(mContext);
			title.setText(marker.getTitle());
			((ViewGroup) view).addView(title);
			return view;
		}

		/**
		 * 设置第index个节点为当前节点，需要显示该节点的信息窗口
		 * 同时把当前的信息窗口关闭
		 * 把地图中心移到该节点位置
		 * @param index 范围0 ~ n-1
		 * @return 值为输入值或0,n-1
		 */
		public int setNode(int index) {
			// Clamps into range: with 6 nodes, 9 becomes 5 and -2 becomes 0.
			if (index < 0) {
				index = 0;
			}
			if (index >= mNodeMarkers.size()) {
				index = mNodeMarkers.size() - 1;
			}

			// Hides the previous node's window before switching, so it does not stay open beside
			// the new one.
			if (index != mNodeIndex) {
				Marker prevMarker = mNodeMarkers.get(mNodeIndex);
				if (prevMarker.isInfoWindowShown()) {
					prevMarker.hideInfoWindow();
				}
				mNodeIndex = index;
			}

			Marker currentMarker = mNodeMarkers.get(index);
			currentMarker.showInfoWindow();
			ajustNodeToMapCenter();
			
			return index;
		}

		/**
		 * 设置下一个节点
		 * @return 设置的节点索引，范围0 ~ n-1
		 */
		public int nextNode() {
			// At the last node the index stays put, so setNode reopens the same window instead of
			// wrapping around.
			int index = mNodeIndex == mNodeMarkers.size() - 1 ? mNodeIndex 
					: mNodeIndex + 1;
			return setNode(index);
		}

		/**
		 * 设置上一个节点
		 * @return 设置的节点索引，范围0 ~ n-1
		 */
		public int preNode() {
			// At the first node the index stays at 0 instead of wrapping to the end.
			int index = mNodeIndex == 0 ? 0 : mNodeIndex - 1;
			return setNode(index);
		}

		/**
		 * 获得当前图案的节点个数
		 * @return 节点个数
		 */
		public int getNodeCount() {
			return mNodeMarkers.size();
		}

		/**
		 * 把地图中心移到公交路线中心
		 */
		private void ajustRouteToMapCenter() {
			// The bounds cover every point of the segment polylines; the direction line is left
			// out because it repeats those points.
			LatLngBounds.Builder b = LatLngBounds.builder();
			for (Polyline line : mLines) {
				for (LatLng point : line.getPoints()) {
					b.include(point);
				}
			}
			LatLngBounds bounds = b.build();
			// The fitted area is the map view minus 40 dp of width and 200 dp of height, with zero
			// padding.
			int width = mMapView.getWidth() - ResUtil.dipToPixel(mContext, 40);
			int height = mMapView.getHeight()
					- ResUtil.dipToPixel(mContext, 200);
			mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width,
					height, 0));
		}
		
		/**
		 * 把地图中心移到当前节点
		 */
		private void ajustNodeToMapCenter() {
			if (mNodeIndex >= 0 && mNodeIndex < mNodeMarkers.size()) {
				Marker marker = mNodeMarkers.get(mNodeIndex);
				// The first focus after the Layer is created zooms to level 16; later ones only
				// pan and keep the current zoom.
				if (mAjustZoomNeed) {
					mAjustZoomNeed = false;
					mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 16));
				}
				else {
					mMap.animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
				}
			}
		}

		/**
		 * Each step creates its map objects only when none exist yet, so repeated calls do not
		 * duplicate them; only the optional camera fit runs every time.
		 */
		public void update(boolean ajust) {
			updateLines();
			updateDirLine();
			updateNodeMarkers();
			if (ajust) {
				ajustRouteToMapCenter();
			}
		}

		private void updateLines() {
			if (mLines.isEmpty()) {
				for (int i = 0; i < mItem.getLineCount(); i++) {
					Polyline line = mMap
							.addPolyline(new PolylineOptions()
									.setCustomTexture(
											BitmapDescriptorFactory.fromResource(mItem
													.getLineIcon(i)))
									.width(mItem.getLineWidth(i))
									.addAll(mItem.getLinePoints(i))
									.zIndex(mItem.getLineZIndex()));
					mLines.add(line);
				}
			}
		}
		
		private void updateDirLine() {
			if (mDirLine == null) {
				mDirLine = mMap
						.addPolyline(new PolylineOptions()
								.setCustomTexture(
										BitmapDescriptorFactory.fromResource(mItem
												.getLineDirIcon()))
								.width(mItem.getLineDirWidth())
								.addAll(mItem.getLineDirPoints())
								.zIndex(mItem.getLineDirZIndex()));
			}
		}

		private void updateNodeMarkers() {
			if (mNodeMarkers.isEmpty()) {
				for (int i = 0; i < mItem.getNodeCount(); i++) {
					int icon = mItem.getNodeIcon(i);
					float[] anchor = mItem.getNodeAnchor(i);
					LatLng position = mItem.getNodePosition(i);
					String title = mItem.getNodeTitle(i);
					Marker marker = mMap
							.addMarker(new MarkerOptions()
									.icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(icon)))
									.anchor(anchor[0], anchor[1])
									.position(position).title(title));
					mNodeMarkers.add(marker);
				}
			}
		}
	}

	public interface Notifier {
		/**
		 * 当前浏览的节点切换时，通知切换事件
		 * @param nodeCount 节点个数
		 * @param nodeIndex 节点索引
		 */
		public void onNodeShown(int nodeCount, int nodeIndex);
	}
	
	/**
	 * Null until setItem and again after clear; each public method that uses it checks for null
	 * first.
	 */
	private Layer mLayer;
	private Notifier mNotifier;

	public BusRouteOverlay(Context context, MapView mapView, Map aMap) {
		super(context, mapView, aMap);
		// A map text z-index of 2 is higher than the 1.1 and 1.2 used by the route lines.
		mMap.setMapTextZIndex(2);
	}
	
	public void clear() {
		super.clear();
		if (mLayer != null) {
			mLayer.clear();
			mLayer = null;
		}
	}
	
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (mLayer != null) {
			mLayer.setVisible(visible);
		}
	}
	
	public boolean checkEventMarker(Marker marker) {
		// True only when the overlay is visible, holds a route, and the marker is one of its
		// nodes.
		if (!isVisible() || mLayer == null || !mLayer.checkEventMarker(marker)) {
			return false;
		}
		return true;
	}
	
	public boolean onMarkerClick(Marker marker) {
		if (mLayer == null) {
			// 这里需要拦截事件，禁止其被其他overlay处理
			return true;
		}
		// index is -1 when the marker is not a node or its window is already open, and the
		// notifier receives that value unchanged.
		int index = mLayer.onNodeClicked(marker);
		if (mNotifier != null) {
			mNotifier.onNodeShown(mLayer.getNodeCount(), index);
		}
		return super.onMarkerClick(marker);
	}
	
	public View getInfoWindow(Marker marker) {
		return mLayer != null ? mLayer.getInfoWindow(marker) : null;
	}

	/**
	 * 为地图添加一条公交路线
	 * @param path 公交路线信息
	 * @param begin 起点信息
	 * @param end 终点信息
	 * @param ajust 是否自动地图缩放到地图中心
	 */
	public void setItem(busPath path, POI begin, POI end, boolean ajust) {
		// Removes the previous route's map objects before the new Item and Layer are built and
		// drawn.
		clear();

		Item item = new Item(path, begin, end);
		mLayer = new Layer(item);
		mLayer.update(ajust);
	}

	/**
	 * 地图自动缩放到公交路线中心
	 */
	public void adjustMapCenter() {
		if (mLayer != null) {
			mLayer.ajustRouteToMapCenter();
		}
	}

	/**
	 * 设置通知类
	 * @param notifier
	 */
	public void setNotifier(Notifier notifier) {
		mNotifier = notifier;
	}

	/**
	 * 设置第index个节点为当前节点
	 * @param index 范围0~n-1
	 */
	public void setNode(int index) {
		if (mLayer != null) {
			// Uses the clamped index returned by the Layer, so the notifier sees the node that is
			// actually shown.
			index = mLayer.setNode(index);
			if (mNotifier != null) {
				mNotifier.onNodeShown(mLayer.getNodeCount(), index);
			}
		}
	}

	/**
	 * 设置下一个节点
	 */
	public void nextNode() {
		if (mLayer != null) {
			int index = mLayer.nextNode();
			if (mNotifier != null) {
				mNotifier.onNodeShown(mLayer.getNodeCount(), index);
			}
		}
	}

	/**
	 * 设置上一个节点
	 */
	public void preNode() {
		if (mLayer != null) {
			int index = mLayer.preNode();
			if (mNotifier != null) {
				mNotifier.onNodeShown(mLayer.getNodeCount(), index);
			}
		}
	}

	/**
	 * 获得当前图案的节点个数
	 * @return 节点个数
	 */
	public int getNodeCount() {
		// Returns 0 when no route is set.
		return mLayer != null ? mLayer.getNodeCount() : 0;
	}
}
