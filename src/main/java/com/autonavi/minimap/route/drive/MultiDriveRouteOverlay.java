/*
 * Draws one or more driving routes on the map and lets the user switch which one is highlighted.
 * setItem clears earlier drawings, builds an Item per path (points, traffic segments, icons) and
 * wraps each in a Layer that adds its polylines and markers to the map. Layers are stored in the
 * same order as the paths, so the index used by selectItem, getSelectedIndex and the Notifier
 * names the same route everywhere. Selection is one shared index; changing it moves the highlight
 * between layers through z-index and visibility and then refits the camera.
 */
package com.autonavi.minimap.route.drive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Pair;

import com.autonavi.cmccmap.R;
import com.autonavi.cmccmap.routeplan.model.NaviPoint;
import com.autonavi.minimap.map.Overlay;
import com.autonavi.minimap.map.OverlayMarker;
import com.autonavi.minimap.route.RouteHelper;
import com.autonavi.minimap.util.ResUtil;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.obnofen.api.maps.model.Polygon;
import com.obnofen.api.maps.model.PolygonOptions;
import com.obnofen.api.maps.model.Polyline;
import com.obnofen.api.maps.model.PolylineOptions;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 处理车行多路线样式
 * 
 */
public class MultiDriveRouteOverlay extends Overlay {

	private static final int LINEDEFAULTWIDTH = 24;

	/**
	 * One Layer per route, in the order of the paths given to setItem; emptied by clear.
	 */
	private List<Layer> mLayers = new ArrayList<Layer>();
	/**
	 * Index into mLayers of the highlighted route; selectItem compares against it to find the one
	 * layer that must be unselected.
	 */
	private int mSelectedIndex;

	/**
	 * Field initializers run after super(...) returns, so mContext set by the Overlay constructor
	 * is already available here.
	 */
	private int mPaddingSide = (int) mContext.getResources().getDimension(
			R.dimen.multi_route_padding_leftright);
	private int mPaddingTop = (int) mContext.getResources().getDimension(
			R.dimen.multi_route_padding_top);
	private int mPaddingBottom = (int) mContext.getResources().getDimension(
			R.dimen.multi_route_padding_bottom);
	private Notifier mNotifier;

	public MultiDriveRouteOverlay(Context context, MapView mapView, Map map) {
		super(context, mapView, map);
	}

	@Override
	public void clear() {
		super.clear();

		// Each layer removes its own polylines and markers from the map before the list is
		// dropped; emptying the list alone would leave them drawn.
		for (Layer layer : mLayers) {
			layer.clear();
		}
		mLayers.clear();
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);

		for (Layer layer : mLayers) {
			layer.setVisible(visible);
		}
		
		mMap.setMapType(5);
	}

	public void setPaddingTop(int top) {
		mPaddingTop = top;
	}

	public void setPaddingBottom(int bottom) {
		mPaddingBottom = bottom;
	}

	public void setPaddingSide(int side) {
		mPaddingSide = side;
	}

	public void setItem(NaviPoint start, NaviPoint end, MapNaviPath path,
			boolean isAdjustCenter, List<NaviPoint> waybuspaths) {
		List<MapNaviPath> rpis = new ArrayList<MapNaviPath>();
		rpis.add(0, path);
		setItem(start, end, rpis, 0, isAdjustCenter, waybuspaths);
	}

	public void setItem(NaviPoint start, NaviPoint end,
			List<MapNaviPath> paths, int selectedIndex, boolean isAdjustCenter,
			List<NaviPoint> waybuspaths) {
		// Removes the previous routes first, so repeated calls replace rather than stack drawings.
		clear();

		if (paths != null && !paths.isEmpty()) {//有路线，创建图层
			int i = 0;
			for (MapNaviPath path : paths) {
				// The engine's current route is set to i before the Item is built, because Item
				// computes its traffic segments from the MapNavi instance together with the path;
				// the loop leaves it on the last route, so it is reset after the loop.
				MapNavi.getInstance(mContext).selectRoute(i);
				Item item;
				// Start and end markers are given only to the first route so they are drawn once;
				// every item receives the same waypoint list.
				item = new Item(i == 0 ? start : null, i == 0 ? end : null, path, waybuspaths);

				Layer layer = new Layer(item);
				layer.update();
				// Exactly the layer whose position equals selectedIndex starts highlighted; if
				// selectedIndex is out of range none is.
				layer.select(i == selectedIndex);
				mLayers.add(layer);
				i ++;
			}
		}
		if (isAdjustCenter) {
			adjustMapCenter();
		}
		MapNavi.getInstance(mContext).selectRoute(selectedIndex);
		mSelectedIndex = selectedIndex;
	}

	/**
	 * 调整中心点及比例尺，把路线全部显示在屏幕内
	 */
	public void adjustMapCenter() {
		// Fits the camera to the main line points of every layer, not just the selected one, so
		// all alternatives stay on screen.
		LatLngBounds.Builder bounds = LatLngBounds.builder();
		for (Layer layer : mLayers) {
			Polyline polyLine = layer.getPloyline();
			List<LatLng> latlngs = polyLine.getPoints();
			for (LatLng point : latlngs) {
				bounds.include(point);
			}
		}
		LatLngBounds llb = bounds.build();
		// Paddings are converted from dp to pixels: 40 dp on both sides, and 200 dp and 180 dp
		// passed as the remaining two edges.
		int padding = ResUtil.dipToPixel(mContext, 40);
		int bottom = ResUtil.dipToPixel(mContext, 200);
		int top = ResUtil.dipToPixel(mContext, 180);
		mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(llb, padding,padding,bottom,top));
	}

	public void setNotifier(Notifier notifier) {
		mNotifier = notifier;
	}

	/**
	 * 选中包含the Polyline对应路段的路线
	 * 
	 * @param polyline
	 */
	public void selectItemByPolyline(Polyline polyline) {
		// Defaults to 0, so a polyline that belongs to no layer selects the first route.
		int matched = 0;

		for (int i = 0; i < mLayers.size(); i++) {
			Layer layer = mLayers.get(i);
			if (layer.checkSelected(polyline)) {
				matched = i;
				break;
			}
		}

		selectItem(matched, false);
	}

	/**
	 * 选中对应索引的路线
	 * 
	 * @param index
	 *            对应路线的索引，从0开始
	 */
	public void selectItem(int index, boolean isfirstRoute) {

		// Only the new layer and the previously selected one change state; for example going from
		// 2 to 0 with three layers selects layer 0, unselects layer 2 and leaves layer 1
		// untouched.
		if (index != mSelectedIndex) {
			for (int i = 0; i < mLayers.size(); i++) {
				Layer layer = mLayers.get(i);
				if (i == index) {
					layer.select(true);
				} else if (i == mSelectedIndex) {
					layer.select(false);
				}
			}
			mSelectedIndex = index;
			// The listener is told only when isfirstRoute is false, letting callers set the
			// initial route without a callback.
			if (mNotifier != null && !isfirstRoute)
				mNotifier.onSelected(mLayers.size(), mSelectedIndex); // 点击通知上层更新tab的选中状态
		}
		// The camera is refit even when the index did not change.
		adjustMapCenter();

	}

	/**
	 * Reports whether the tapped polyline is any of this overlay's lines, including the grey
	 * traffic lines that Layer.checkSelected also matches.
	 */
	@Override
	public boolean checkPolyLine(Polyline polyline) {

		for (Layer layer : mLayers) {
			// This matches the same lines as selectItemByPolyline: main, traffic, direction and
			// cover lines.
			if (layer.checkSelected(polyline))
				return true;
		}
		return false;
	}

	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	/**
	 * 多路线跨页产生订阅者模式，切换路线时通知上层(如果上层存在的话)
	 * 
	 * 
	 */
	public interface Notifier {

		/**
		 * 当值改变的时候，通知上层tab选中改变
		 * 
		 * @param size
		 *            上层每页tab的个数
		 * @param index
		 *            当前选中tab的下标
		 */
		public void onSelected(int size, int index);
	}

	class Item {
		/**
		 * Main route points converted from the path's coordinate list; shared by the main line,
		 * the direction line and the cover line.
		 */
		private List<LatLng> mLinePoints = new ArrayList<LatLng>();

		/**
		 * These four lists are parallel, one entry per traffic segment, so index i in each
		 * describes the same segment.
		 */
		private List<Integer> mTmcLineIcons = new ArrayList<Integer>();
		private List<Integer> mUnselectedTmcLineIcons = new ArrayList<Integer>();
		private List<Integer> mTmcLineWidths = new ArrayList<Integer>();
		private List<List<LatLng>> mTmcLinePoints = new ArrayList<List<LatLng>>();

		private int mDirLineIcon;

		private int mLineIcon;
		private int mLineWidth;

		private NaviPoint mStartPoint;
		private NaviPoint mEndPoint;
		private List<NaviPoint> mWayPoints = new LinkedList<NaviPoint>();

		public MapNaviPath mPath;

		/**
		 * All drawing data is computed here from the path, so Layer only reads it; start and end
		 * may be null, in which case no marker is added for them.
		 */
		public Item(NaviPoint start, NaviPoint end, MapNaviPath path,
				List<NaviPoint> wayPoints) {
			mStartPoint = start;
			mEndPoint = end;
			if (wayPoints != null)
				mWayPoints.addAll(wayPoints);
			mPath = path;
			initLine();
			initTmcLines();
			initDirLine();
		}

		/**
		 * 初始化线路的图标与线条点
		 */
		private void initLine() {
			mLineIcon = OverlayMarker.getIcon(17);
			mLineWidth = ResUtil.dipToPixel(mContext, LINEDEFAULTWIDTH);

			for (NaviLatLng point : mPath.getCoordList()) {
				mLinePoints.add(RouteHelper.convertToLatLng(point));
			}
		}

		public void initTmcLines() {
			mTmcLineIcons.clear();
			mTmcLineWidths.clear();
			mTmcLinePoints.clear();

			// Each pair holds a segment's points and its traffic status, which is turned into both
			// a colored texture and a grey texture for when the route is not selected.
			List<Pair<List<LatLng>, Integer>> tmcInfo = RouteHelper.calcTmcInfo(
					MapNavi.getInstance(mContext), mPath);
			for (Pair<List<LatLng>, Integer> pair : tmcInfo) {
				mTmcLineIcons.add(RouteHelper
						.convertTmcStatusToIcon(pair.second));// 路况
				mUnselectedTmcLineIcons.add(RouteHelper
						.convertUnselsectedTmcStatusToIcon(pair.second));// 灰色//路况
				// Every segment uses the same width as the main line.
				mTmcLineWidths.add(ResUtil.dipToPixel(mContext, LINEDEFAULTWIDTH));
				mTmcLinePoints.add(pair.first);
			}
		}

		private void initDirLine() {
			mDirLineIcon = OverlayMarker.getIcon(16); // 方向球
		}

		public int getLineIcon() {
			return mLineIcon;
		}

		public int getLineWidth() {
			return mLineWidth;
		}

		public List<LatLng> getLinePoints() {
			return mLinePoints;
		}

		public int getTmcLineCount() {
			return mTmcLinePoints.size();
		}

		public int getTmcLineIcon(int index) {
			return mTmcLineIcons.get(index);
		}

		public int getUnselectedTmcLineIcon(int index) {
			return mUnselectedTmcLineIcons.get(index);
		}

		public int getTmcLineWidth(int index) {
			return mTmcLineWidths.get(index);
		}

		public List<LatLng> getTmcLinePoints(int index) {
			return mTmcLinePoints.get(index);
		}

		public int getDirLineIcon() {
			return mDirLineIcon;
		}

		public NaviPoint getStartPosition() {
			return mStartPoint;
		}
		public List<NaviPoint> getWayPoints() {
			return mWayPoints;
		}

		public NaviPoint getEndPosition() {
			return mEndPoint;
		}

		public int getCoverLineIcon() {
			return R.drawable.navi_cover;
		}

		public int getEndIcon() {
			return R.drawable.bus_end_icon;
		}

		public int getStartIcon() {
			return R.drawable.bus_start_icon;
		}
	}

	class Layer {
		private Polyline mLine;

		/**
		 * Colored traffic segment lines, raised above the grey ones when this route is selected.
		 */
		private List<Polyline> mTmcLines = new ArrayList<Polyline>();// 路况分界线
		/**
		 * Grey traffic lines at fixed z-index 1.1, between the unselected level 1 and the selected
		 * level 1.2.
		 */
		private List<Polyline> mUnselectedTmcLines = new ArrayList<Polyline>();// 路况分界线
																				// 灰色

		private Polyline mDirLine;
		private Polyline mCoverLine;
		private Polygon mCoverPolygon;
		private Marker mStartMarker;
		private Marker mEndMarker;
		private List<Marker> mWayMarkers = new ArrayList<Marker>();// 途经点

		private Item mItem;
		private boolean mSelected = false;

		public Polyline getPloyline() {
			return mLine;
		}
		public Layer(Item item) {
			mItem = item;
		}

		public Item getItem() {
			return mItem;
		}

		/**
		 * Every reference is nulled after removal so a later update would recreate the objects
		 * rather than reuse removed ones.
		 */
		public void clear() {
			if (mLine != null) {
				mLine.remove();
				mLine = null;
			}

			for (Polyline tmcLine : mTmcLines) {
				tmcLine.remove();
			}
			mTmcLines.clear();

			// 清除灰色路况线
			for (Polyline polyline : mUnselectedTmcLines) {
				polyline.remove();
			}
			mUnselectedTmcLines.clear();

			if (mDirLine != null) {
				mDirLine.remove();
				mDirLine = null;
			}

			if (mCoverLine != null) {
				mCoverLine.remove();
				mCoverLine = null;
			}

			if (mStartMarker != null) {
				mStartMarker.remove();
				mStartMarker = null;
			}

			if (mEndMarker != null) {
				mEndMarker.remove();
				mEndMarker = null;
			}
			if (mWayMarkers.size()>0) {
				for (Marker marker : mWayMarkers) {
					marker.remove();
				}
				mWayMarkers.clear();
			}

			if (mCoverPolygon != null) {
				mCoverPolygon.remove();
				mCoverPolygon = null;
			}
		}

		public void setVisible(boolean visible) {
			if (mLine != null) {
				mLine.setVisible(visible);
			}

			for (Polyline tmcLine : mTmcLines) {
				tmcLine.setVisible(visible);
			}

			// 灰色路况线
			for (Polyline polyline : mUnselectedTmcLines) {
				polyline.setVisible(visible);
			}

			// Showing the overlay must still respect selection: the cover line appears only on
			// unselected routes and the direction line only on the selected one.
			if (mCoverLine != null) {
				if (visible) {
					mCoverLine.setVisible(!mSelected);
				}else{
					mCoverLine.setVisible(false);
				}
			}

			if (mStartMarker != null) {
				mStartMarker.setVisible(visible);
			}

			if (mEndMarker != null) {
				mEndMarker.setVisible(visible);
			}
			if (mWayMarkers.size()>0) {
				for (Marker	marker : mWayMarkers) {
					marker.setVisible(visible);
				}
			}

			if (mCoverPolygon != null) {
				mCoverPolygon.setVisible(visible);
			}
			if (mDirLine != null) {
				if (visible) {
					mDirLine.setVisible(mSelected);
				}else{
					mDirLine.setVisible(false);
				}
			}
		}

		/**
		 * Uses equals against each map object this layer owns; a null field simply fails to match.
		 */
		public boolean checkSelected(Polyline polyline) {
			if (polyline.equals(mLine))
				return true;

			for (Polyline line : mTmcLines) {
				if (polyline.equals(line))
					return true;
			}

			// 灰色路况线
			for (Polyline unselectedLine : mUnselectedTmcLines) {
				if (polyline.equals(unselectedLine))
					return true;
			}

			if (polyline.equals(mDirLine))
				return true;

			if (polyline.equals(mCoverLine))
				return true;

			return false;
		}

		/**
		 * Highlighting works by z-order: selected colored lines go to 1.2, above the grey lines at
		 * 1.1, while unselected ones drop to 1 and are hidden beneath the grey copy, so unselected
		 * routes look grey.
		 */
		public void select(boolean selected) {
			mSelected = selected;

			if (mCoverLine != null) {
				mCoverLine.setVisible(!selected);
			}

			if (mDirLine != null) {
				mDirLine.setVisible(selected);
			}

			if (selected) {// 高亮要置顶
				if (mLine != null) {

					mLine.setZIndex(1.2f);
				}

				for (Polyline tmcline : mTmcLines) {

					tmcline.setZIndex(1.2f);
				}
				if (mDirLine != null) {

					mDirLine.setZIndex(1.2f);
				}

				if (mCoverLine != null) {

					mCoverLine.setZIndex(1.2f);
				}
			} else {
				if (mLine != null) {

					mLine.setZIndex(1f);
				}

				for (Polyline tmcline : mTmcLines) {

					tmcline.setZIndex(1f);
				}

				if (mDirLine != null) {

					mDirLine.setZIndex(1f);
				}

				if (mCoverLine != null) {

					mCoverLine.setZIndex(1f);
				}
			}
		}

		/**
		 * Main and direction lines and markers are created only if absent, while traffic lines are
		 * removed and rebuilt on every call.
		 */
		public void update() {
			updateLine();
			updateTmcLines();
			updateUnselectedTmcLines();
			updateDirLine();
			updateStartEndMarker();
		}

		/**
		 * Builds a translucent rectangle from latitude 3.52 to 53.33 and longitude 73.40 to
		 * 135.20, kept in mCoverPolygon so clear and setVisible can manage it.
		 */
		private void updateCoverPolygon() {
			// FIXME 根据路线是国内还是国外来决定蒙层矩形的范围
			LatLng baeNW = new LatLng(53.33, 73.40); // 北纬53.33，东经73.40
			LatLng baeSW = new LatLng(3.52, 73.40); // 北纬3.52，东经73.40
			LatLng baeSE = new LatLng(3.52, 135.20); // 北纬3.52，东经135.20
			LatLng baeNE = new LatLng(53.33, 135.20); // 北纬53.33，东经135.20

			List<LatLng> latLngs = new ArrayList<LatLng>();
			latLngs.add(baeSE);
			latLngs.add(baeSW);
			latLngs.add(baeNW);
			latLngs.add(baeNE);

			// Alpha 20 out of 255 keeps the fill faint; stroke uses the same color.
			int color = Color.argb(20, 0, 120, 120);
			PolygonOptions polygonOptions = new PolygonOptions().addAll(latLngs)
					.fillColor(color).strokeColor(color).strokeWidth(4f)
					.zIndex(5.f).visible(true);

			mCoverPolygon = mMap.addPolygon(polygonOptions);
		}

		private void updateLine() {
			if (mLine == null) {
				PolylineOptions options = new PolylineOptions();
				// The line is drawn with a bitmap texture instead of a plain color, so
				// setUseTexture must be true for the texture to apply.
				Bitmap bm = getBitmapByIconId(mItem.getLineIcon());
				options.setCustomTexture(BitmapDescriptorFactory.fromBitmap(bm));
				options.width(mItem.getLineWidth());
				options.setUseTexture(true);
				options.addAll(mItem.getLinePoints());
				mLine = mMap.addPolyline(options);
			}
		}

		private void updateTmcLines() {
			for (Polyline polyline : mTmcLines) {
				polyline.remove();
			}
			mTmcLines.clear();

			for (int i = 0; i < mItem.getTmcLineCount(); i++) {
				int icon = mItem.getTmcLineIcon(i);
				int width = mItem.getTmcLineWidth(i);
				List<LatLng> points = mItem.getTmcLinePoints(i);

				PolylineOptions options = new PolylineOptions();
				Bitmap bm = getBitmapByIconId(icon);
				options.setCustomTexture(BitmapDescriptorFactory.fromBitmap(bm));
				options.width(width);
				options.setUseTexture(true);
				options.addAll(points);
				Polyline polyline = mMap.addPolyline(options);
				mTmcLines.add(polyline);
			}
		}

		private void updateUnselectedTmcLines() {
			// 清除灰色路况线
			for (Polyline polyline : mUnselectedTmcLines) {
				polyline.remove();
			}
			mUnselectedTmcLines.clear();

			for (int i = 0; i < mItem.getTmcLineCount(); i++) {
				int icon = mItem.getUnselectedTmcLineIcon(i);
				int width = mItem.getTmcLineWidth(i);
				List<LatLng> points = mItem.getTmcLinePoints(i);

				PolylineOptions options = new PolylineOptions();
				Bitmap bm = getBitmapByIconId(icon);
				options.setCustomTexture(BitmapDescriptorFactory.fromBitmap(bm));
				options.width(width);
				options.setUseTexture(true);
				options.addAll(points);
				// 1.1 puts grey lines between selected (1.2) and unselected (1) colored lines,
				// which is what makes select show or hide the colors.
				options.zIndex(1.1f);
				Polyline polyline = mMap.addPolyline(options);
				mUnselectedTmcLines.add(polyline);
			}
		}

		/**
		 * The direction line follows the same points and width as the main line, drawn with the
		 * direction texture; select controls its visibility.
		 */
		private void updateDirLine() {
			if (mDirLine == null) {
				PolylineOptions polygonOptions = new PolylineOptions();
				Bitmap bm = getBitmapByIconId(mItem.getDirLineIcon());
				polygonOptions.setCustomTexture(BitmapDescriptorFactory
						.fromBitmap(bm));
				polygonOptions.width(mItem.getLineWidth());
				polygonOptions.setUseTexture(true);
				polygonOptions.addAll(mItem.getLinePoints());
				mDirLine = mMap.addPolyline(polygonOptions);
			}
		}

		@SuppressWarnings("unused")
		private void updateCoverLine() {
			if (mCoverLine == null) {
				PolylineOptions polygonOptions = new PolylineOptions();
				Bitmap bm = getBitmapByIconId(mItem.getCoverLineIcon());
				polygonOptions.setCustomTexture(BitmapDescriptorFactory
						.fromBitmap(bm));
				polygonOptions.width(mItem.getLineWidth());
				polygonOptions.setUseTexture(true);
				polygonOptions.addAll(mItem.getLinePoints());
				mCoverLine = mMap.addPolyline(polygonOptions);
			}
		}

		/**
		 * 起点终点的Marker类型处理
		 */
		private void updateStartEndMarker() {

			// Markers use z-index 11 and are anchored at bottom center so the icon tip sits on the
			// coordinate.
			if (mStartMarker == null && mItem.getStartPosition() != null) {
				int icon = mItem.getStartIcon();
				LatLng position = new LatLng(mItem.getStartPosition()
						.getLatitude(), mItem.getStartPosition().getLongitude());
				mStartMarker = mMap.addMarker(new MarkerOptions()
						.icon(BitmapDescriptorFactory.fromResource(icon))
						.anchor(0.5f, 1f)
						.position(position).zIndex(11f));
			}

			if (mEndMarker == null && mItem.getEndPosition() != null) {
				int icon = mItem.getEndIcon();
				LatLng position = new LatLng(mItem.getEndPosition()
						.getLatitude(), mItem.getEndPosition().getLongitude());
				mEndMarker = mMap.addMarker(new MarkerOptions()
				.icon(BitmapDescriptorFactory.fromResource(icon))
						.anchor(0.5f, 1f)
						.position(position).zIndex(11f));
			}
			
			List<NaviPoint> pointList = mItem.getWayPoints();
			// 标注 途径点
			if(pointList!=null&&pointList.size()>0&&mWayMarkers.size()==0){
				int pointCount = pointList.size();
				// With several waypoints the first three get numbered icons and the rest the
				// generic one; for four waypoints the icons are 1, 2, 3 and generic. A single
				// waypoint always gets the generic icon.
				if(pointCount>1){
					for (int i = 0; i < pointList.size(); i++) {
						NaviPoint point = pointList.get(i);
						LatLng position = new LatLng(point.getLatitude(), point.getLongitude());
						int icon = R.drawable.mk_waypt;
						if(i==0){
							icon = R.drawable.mk_waypt_1;
						}else if(i==1){
							icon = R.drawable.mk_waypt_2;
						}else if(i==2){
							icon = R.drawable.mk_waypt_3;
						}
						mWayMarkers.add(mMap.addMarker(new MarkerOptions()
							.anchor(0.5f, 1f)
							.icon(BitmapDescriptorFactory.fromResource(icon))
							.position(position)));
					}
				}else{
					NaviPoint point = pointList.get(0);
					LatLng position = new LatLng(point.getLatitude(), point.getLongitude());
					int icon = R.drawable.mk_waypt;
					mWayMarkers.add(mMap.addMarker(new MarkerOptions()
						.anchor(0.5f, 1f)
						.icon(BitmapDescriptorFactory.fromResource(icon))
						.position(position)));
				}
			}
		}
	}

}
