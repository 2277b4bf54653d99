/*
 * Shows a set of WebPOI search results as markers on the map and keeps each marker's icon in step
 * with the state of the Item stored as its object. setPois or setDotPois clears the overlay,
 * builds one Item per POI through createItem or createPointItem, and adds a marker whose icon is
 * the Item's custom bitmap or, failing that, its icon resource. Later calls such as setPaid,
 * updatePois, showMarker, getInfoWindow, onMapClick and onCameraChangeFinish pass a state change
 * to each Item. The Item answers with one of three UPDATE_RESULT codes, and only MATCH_UPDATE
 * makes updateItem redraw that marker. The order of mMarkers is the Item index order used by
 * showItem, ajustToMapCenter and the listener callbacks.
 */
package com.autonavi.minimap.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.locversion.data.WebPOI;
import com.autonavi.jalnovio.net.msp.RuntimeParkOrderStatus;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.poiextras.SoundViewsPot;
import com.autonavi.minimap.util.ResUtil;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.obdetra.jalnovio.poi_detail.PoiDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Overlay that draws WebPOI results as Map markers. Each marker holds an Item as its object, and
 * every handler casts getObject() back to Item.
 */
public class WebPOIOverlay
  extends Overlay
  implements View.OnClickListener
{
  /**
   * Stored by setRumTimeParkPointVisible and read back by IsPointVisible; markers added later are
   * not set from it.
   */
  private boolean mIsPointVisible;
  private OnOverLayShowListenner mOnOverLayShowListenner;
  private OnMarkerShowListener mMarkerShowListener;
  /**
   * Markers in insertion order; a marker's position here equals the index given to its Item, and
   * it is the index passed to the show listener and to showItem.
   */
  private List<Marker> mMarkers;
  /**
   * POIs drawn as full parking markers by setDotPois; setPois leaves it empty.
   */
  private List<WebPOI> showPOIList;
  /**
   * Latest POIs from updatePois keyed by runtime park ID; addRuntimeParkPoi prefers these over the
   * POI it is handed, and clear leaves this map intact.
   */
  private java.util.Map<String, WebPOI> map;
  /**
   * Array last given to setPois or setDotPois; null after clear.
   */
  private WebPOI[] mWebPOIs;
  
  public WebPOIOverlay(Context context, MapView mapView, Map aMap)
  {
    super(context, mapView, aMap);
    mMarkers = new ArrayList();
    mWebPOIs = null;
    showPOIList = new ArrayList();
    map = new HashMap();
  }
  
  /**
   * Each Item is destroyed before its marker is removed, so a RoadVideoItem can release its cached
   * label bitmap first; the runtime park map is kept so later parking markers still get the latest
   * data.
   */
  public void clear()
  {
    super.clear();
    
    Iterator iterator = mMarkers.iterator();
    while (iterator.hasNext())
    {
      Marker marker = (Marker)iterator.next();
      ((Item)marker.getObject()).destroy();
      marker.remove();
    }
    mMarkers.clear();
    showPOIList.clear();
    mWebPOIs = null;
  }
  
  /**
   * Applies the flag to every existing marker, then tells the show listener; markers added later
   * take isVisible() when they are built.
   */
  public void setVisible(boolean visible)
  {
    super.setVisible(visible);
    
    Iterator iterator = mMarkers.iterator();
    while (iterator.hasNext())
    {
      Marker marker = (Marker)iterator.next();
      marker.setVisible(visible);
    }
    if (mOnOverLayShowListenner != null) {
      mOnOverLayShowListenner.onOverLayShow(visible, this);
    }
  }
  
  public boolean IsPointVisible()
  {
    return mIsPointVisible;
  }
  
  /**
   * Only markers from index 30 on are touched; after setDotPois these are the dot markers, so the
   * first 30 parking markers keep their state. With 30 or fewer markers only the flag changes.
   */
  public void setRumTimeParkPointVisible(boolean visible)
  {
    mIsPointVisible = visible;
    if (mMarkers.size() > 30) {
      for (int i = 30; i < mMarkers.size(); i++)
      {
        Marker marker = mMarkers.get(i);
        marker.setVisible(visible);
      }
    }
  }
  
  /**
   * Tells whether a tapped marker belongs to this overlay; a hidden overlay claims none.
   */
  public boolean checkEventMarker(Marker marker)
  {
    if (!isVisible()) {
      return false;
    }
    Iterator iterator = mMarkers.iterator();
    while (iterator.hasNext())
    {
      Marker ownMarker = (Marker)iterator.next();
      if (ownMarker.equals(marker)) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Always returns true, so the tap counts as handled after showMarker activates and centers the
   * marker.
   */
  public boolean onMarkerClick(Marker marker)
  {
    showMarker(marker, OnMarkerShowListener.SHOW_TYPE.from_tap);
    return true;
  }
  
  public Overlay.OnOverLayShowListenner getOnOverLayShowListenner()
  {
    return mOnOverLayShowListenner;
  }
  
  public void setOnOverLayShowListenner(Overlay.OnOverLayShowListenner listener)
  {
    mOnOverLayShowListenner = listener;
  }
  
  public Overlay.OnMarkerShowListener getMarkerShowListener()
  {
    return mMarkerShowListener;
  }
  
  public void setMarkerShowListener(Overlay.OnMarkerShowListener listener)
  {
    mMarkerShowListener = listener;
  }
  
  /**
   * Replaces all markers: clear runs first, then markers are added in array order, so array index
   * i becomes Item index i. pois must not be null because its length is read.
   */
  public void setPois(WebPOI[] pois)
  {
    clear();
    
    mWebPOIs = pois;
    WebPOI[] webPOIs = mWebPOIs;
    int count = webPOIs.length;
    for (int index = 0; index < count; index++)
    {
      WebPOI poi = webPOIs[index];
      addPoi(poi);
    }
  }
  
  /**
   * Entries past index 49 are ignored, and only the full markers are listed in showPOIList.
   * Example: 45 POIs give 30 parking markers and 15 dots, the dots sitting at mMarkers indices 30
   * to 44, which setRumTimeParkPointVisible toggles.
   */
  public void setDotPois(WebPOI[] pois)
  {
    clear();
    
    mWebPOIs = pois;
    // the first 30 get full parking markers, the rest (up to 50) are shown as dots
    for (int i = 0; (i < mWebPOIs.length) && (i < 50); i++)
    {
      if (i < 30)
      {
        addRuntimeParkPoi(mWebPOIs[i]);
        showPOIList.add(mWebPOIs[i]);
      }
      else
      {
        addDotPoi(mWebPOIs[i]);
      }
    }
  }
  
  public List<WebPOI> getShowPOIList()
  {
    return showPOIList;
  }
  
  /**
   * The Item index is the current marker count, so it matches the marker's place in mMarkers; a
   * custom bitmap from the Item wins over its icon resource.
   */
  public void addPoi(WebPOI poi)
  {
    Item item = createItem(poi, mMarkers.size());
    
    MarkerOptions options = new MarkerOptions();
    options.position(item.getPosition());
    Bitmap bitmap = item.getBitmap();
    if (bitmap != null) {
      options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
    } else {
      options.icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(item.getIcon())));
    }
    options.title(item.getTitle());
    options.snippet(item.getSnippet());
    // New markers follow the overlay's current visibility.
    options.visible(isVisible());
    
    Marker marker = mMap.addMarker(options);
    marker.setObject(item);
    mMarkers.add(marker);
  }
  
  /**
   * Same as addPoi except that when updatePois has already delivered a POI with this runtime park
   * ID, the Item is built from that newer POI, so the fresh spot count shows at once.
   */
  public void addRuntimeParkPoi(WebPOI poi)
  {
    int index = mMarkers.size();
    Item item;
    if ((map.size() != 0) && (map.containsKey(poi.getRuntimeParkID()))) {
      item = createItem(map.get(poi.getRuntimeParkID()), index);
    } else {
      item = createItem(poi, index);
    }
    MarkerOptions options = new MarkerOptions();
    options.position(item.getPosition());
    Bitmap bitmap = item.getBitmap();
    if (bitmap != null) {
      options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
    } else {
      options.icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(item.getIcon())));
    }
    options.title(item.getTitle());
    options.snippet(item.getSnippet());
    options.visible(isVisible());
    
    Marker marker = mMap.addMarker(options);
    marker.setObject(item);
    mMarkers.add(marker);
  }
  
  /**
   * Never asks the Item for a custom bitmap, so the icon always comes from getIcon, which for a
   * point RuntimeParkItem is the red dot.
   */
  public void addDotPoi(WebPOI poi)
  {
    Item item = createPointItem(poi, mMarkers.size());
    
    MarkerOptions options = new MarkerOptions();
    options.position(item.getPosition());
    options.icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(item.getIcon())));
    options.title(item.getTitle());
    options.snippet(item.getSnippet());
    options.visible(isVisible());
    
    Marker marker = mMap.addMarker(options);
    marker.setObject(item);
    mMarkers.add(marker);
  }
  
  /**
   * Pushes the paid state to every Item; only items whose text or icon depends on it answer
   * MATCH_UPDATE, and only those markers are redrawn.
   */
  public void setPaid(boolean paid)
  {
    Iterator iterator = mMarkers.iterator();
    while (iterator.hasNext())
    {
      Marker marker = (Marker)iterator.next();
      Item item = (Item)marker.getObject();
      int result = item.update(paid);
      if (result == Item.UPDATE_RESULT_MATCH_UPDATE) {
        updateItem(marker);
      }
    }
  }
  
  /**
   * Rebuilds the map from scratch: null entries are skipped, and when two POIs share a runtime
   * park ID the later one is kept. Each POI is also offered to the current markers through
   * updatePoi.
   */
  public void updatePois(WebPOI[] pois)
  {
    map.clear();
    int count = pois.length;
    for (int index = 0; index < count; index++)
    {
      WebPOI poi = pois[index];
      if (poi != null) {
        updatePoi(poi);
        map.put(poi.getRuntimeParkID(), poi);
      }
    }
  }
  
  /**
   * Walks markers in order and stops at the first Item that recognizes the POI, redrawing it only
   * if its state changed; returns true only in that case. Items match by object identity with
   * their own POI, so a new object carrying the same data matches nothing.
   */
  public boolean updatePoi(WebPOI poi)
  {
    Iterator iterator = mMarkers.iterator();
    while (iterator.hasNext())
    {
      Marker marker = (Marker)iterator.next();
      Item item = (Item)marker.getObject();
      int result = item.update(poi);
      if (result == Item.UPDATE_RESULT_MATCH_UPDATE)
      {
        updateItem(marker);
        return true;
      }
      if (result == Item.UPDATE_RESULT_MATCH_NOUPDATE) {
        return false;
      }
    }
    return false;
  }
  
  /**
   * Redraws from the Item's current state: a custom bitmap when getBitmap returns one, else the
   * icon resource. getBitmap may build a new bitmap on each call.
   */
  private void updateItem(Marker marker)
  {
    Item item = (Item)marker.getObject();
    Bitmap bitmap = item.getBitmap();
    if (bitmap != null) {
      marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
    } else {
      marker.setIcon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(item.getIcon())));
    }
  }
  
  /**
   * A negative index shows the first marker; an index past the end is quietly ignored.
   */
  public void showItem(int index)
  {
    try
    {
      Marker marker = mMarkers.get(index < 0 ? 0 : index);
      if (marker != null) {
        showMarker(marker, OnMarkerShowListener.SHOW_TYPE.from_code);
      }
    }
    catch (IndexOutOfBoundsException ignored) {}
  }
  
  /**
   * With a negative index this shows marker 0 and then fits the camera around all markers instead
   * of zooming to one.
   */
  public void showItemAjust(int index, float zoom)
  {
    showItem(index);
    ajustToMapCenter(index, zoom);
  }
  
  /**
   * Activates the target and deactivates every other Item, redrawing only those whose flag
   * flipped, and centers the camera on the target at the current zoom. The listener is not told
   * about red dot markers. Returns whether the target belongs to this overlay.
   */
  private boolean showMarker(Marker target, OnMarkerShowListener.SHOW_TYPE showType)
  {
    boolean found = false;
    
    int count = mMarkers.size();
    for (int index = 0; index < count; index++)
    {
      Marker marker = mMarkers.get(index);
      Item item = (Item)marker.getObject();
      int result;
      if (marker.equals(target))
      {
        found = true;
        
        marker.setToTop();
        result = item.updateActive(true);
        
        ajustToMapCenter(marker, -1.0F);
        if ((mMarkerShowListener != null) && (item.getIcon() != R.drawable.red_point))
        {
          mMarkerShowListener.onMarkerShow(index, target, showType);
          found = true;
        }
      }
      else
      {
        result = item.updateActive(false);
      }
      if (result == Item.UPDATE_RESULT_MATCH_UPDATE) {
        updateItem(marker);
      }
    }
    return found;
  }
  
  /**
   * Sets every Item active or inactive at once, redrawing only the markers that changed.
   */
  public void activeAll(boolean active)
  {
    int count = mMarkers.size();
    for (int index = 0; index < count; index++)
    {
      Marker marker = mMarkers.get(index);
      Item item = (Item)marker.getObject();
      int result = item.updateActive(active);
      if (result == Item.UPDATE_RESULT_MATCH_UPDATE) {
        updateItem(marker);
      }
    }
  }
  
  /**
   * A negative zoom keeps the camera's current zoom; any zoom of 0 or more replaces it.
   */
  private void ajustToMapCenter(Marker marker, float zoom)
  {
    if (marker != null)
    {
      LatLng position = marker.getPosition();
      float targetZoom = mMap.getCameraPosition().zoom;
      if (zoom >= 0.0F) {
        targetZoom = zoom;
      }
      mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, targetZoom));
    }
  }
  
  /**
   * Reads marker centerIndex, so mMarkers must not be empty. Example for a negative index: marker
   * 0 at lat 30.0, lon 120.0 and others at (30.2, 119.9) and (29.9, 120.05) give latSpan 0.2 and
   * lonSpan 0.1, so the box spans lat 29.8 to 30.2 and lon 119.9 to 120.1, centered on marker 0
   * rather than on the group.
   */
  private void ajustToMapCenter(int index, float zoom)
  {
    int centerIndex = index >= 0 ? index : 0;
    LatLng center = mMarkers.get(centerIndex).getPosition();
    if (index < 0)
    {
      // fit the camera to a box around the first marker that covers all others
      double lonSpan = 0.0D;
      double latSpan = 0.0D;
      for (int j = 0; j < mMarkers.size(); j++) {
        if (j != centerIndex)
        {
          LatLng position = mMarkers.get(j).getPosition();
          double lonDistance = Math.abs(position.longitude - center.longitude);
          if (lonDistance > lonSpan) {
            lonSpan = lonDistance;
          }
          double latDistance = Math.abs(position.latitude - center.latitude);
          if (latDistance > latSpan) {
            latSpan = latDistance;
          }
        }
      }
      LatLngBounds.Builder builder = LatLngBounds.builder();
      builder.include(new LatLng(center.latitude + latSpan, center.longitude + lonSpan));
      builder.include(new LatLng(center.latitude - latSpan, center.longitude + lonSpan));
      builder.include(new LatLng(center.latitude + latSpan, center.longitude - lonSpan));
      builder.include(new LatLng(center.latitude - latSpan, center.longitude - lonSpan));
      LatLngBounds bounds = builder.build();
      
      // The 40 dp padding is converted to pixels before it is given to the camera update.
      int padding = ResUtil.dipToPixel(mContext, 40);
      mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
    }
    else
    {
      mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, zoom));
    }
  }
  
  /**
   * A tap on the empty map closes open info windows and clears every Item's info-window flag, so a
   * zoomed-in RoadVideoItem gets its name label back.
   */
  public void onMapClick(LatLng latLng)
  {
    Iterator iterator = mMarkers.iterator();
    while (iterator.hasNext())
    {
      Marker marker = (Marker)iterator.next();
      if (marker.isInfoWindowShown()) {
        marker.hideInfoWindow();
      }
      Item item = (Item)marker.getObject();
      int result = item.updateVisible(false);
      if (result == Item.UPDATE_RESULT_MATCH_UPDATE) {
        updateItem(marker);
      }
    }
  }
  
  /**
   * Builds the tip view for one marker. Each action row carries the marker as its tag so onClick
   * can find the Item again; guide and video rows appear only when the Item asks for them, and the
   * error-location row is always hidden.
   */
  public View getInfoWindow(Marker marker)
  {
    Item item = (Item)marker.getObject();
    
    View view = LayoutInflater.from(mMapView.getContext()).inflate(R.layout.overlay_tip, mMapView, false);
    
    TextView textView = (TextView)view.findViewById(R.id.tip_item_title);
    textView.setText(item.getTitle());
    
    textView = (TextView)view.findViewById(R.id.tip_item_snippet);
    if (item.isShowSnippet())
    {
      textView.setText(item.getSnippet());
      textView.setVisibility(View.VISIBLE);
    }
    else
    {
      textView.setVisibility(View.GONE);
    }
    textView = (TextView)view.findViewById(R.id.tip_item_extra);
    if (item.isShowExtra())
    {
      textView.setText(item.getExtra());
      textView.setVisibility(View.VISIBLE);
    }
    else
    {
      textView.setVisibility(View.GONE);
    }
    textView = (TextView)view.findViewById(R.id.tip_item_hint);
    if (item.ismShowHint())
    {
      textView.setText(item.getHint());
      textView.setVisibility(View.VISIBLE);
    }
    else
    {
      textView.setVisibility(View.GONE);
    }
    View row = view.findViewById(R.id.tip_round_layout);
    row.setTag(marker);
    row.setOnClickListener(this);
    
    row = view.findViewById(R.id.tip_error_location_layout);
    row.setVisibility(View.GONE);
    
    row = view.findViewById(R.id.tip_route_layout);
    row.setTag(marker);
    row.setOnClickListener(this);
    
    row = view.findViewById(R.id.tip_share_layout);
    row.setTag(marker);
    row.setOnClickListener(this);
    
    row = view.findViewById(R.id.tip_guide_layout);
    if (item.isShowGuide())
    {
      row.setTag(marker);
      row.setOnClickListener(this);
      row.setVisibility(View.VISIBLE);
    }
    else
    {
      row.setVisibility(View.GONE);
    }
    row = view.findViewById(R.id.tip_video_layout);
    if (item.getShowVideo())
    {
      row.setTag(marker);
      row.setOnClickListener(this);
      row.setVisibility(View.VISIBLE);
    }
    else
    {
      row.setVisibility(View.GONE);
    }
    // Marks this Item's tip as shown and all others as not shown, redrawing any whose state
    // changed; for a RoadVideoItem this drops the name label while its tip is open.
    int result = item.updateVisible(true);
    if (result == Item.UPDATE_RESULT_MATCH_UPDATE) {
      updateItem(marker);
    }
    Iterator iterator = mMarkers.iterator();
    while (iterator.hasNext())
    {
      Marker other = (Marker)iterator.next();
      if (!other.equals(marker))
      {
        Item otherItem = (Item)other.getObject();
        int otherResult = otherItem.updateVisible(false);
        if (otherResult == Item.UPDATE_RESULT_MATCH_UPDATE) {
          updateItem(other);
        }
      }
    }
    return view;
  }
  
  /**
   * Lets each Item react to the new camera; only RoadVideoItem changes here, toggling its name
   * label across zoom 14.
   */
  public void onCameraChangeFinish(CameraPosition position)
  {
    super.onCameraChangeFinish(position);
    
    Iterator iterator = mMarkers.iterator();
    while (iterator.hasNext())
    {
      Marker marker = (Marker)iterator.next();
      Item item = (Item)marker.getObject();
      int result = item.update(position);
      if (result == Item.UPDATE_RESULT_MATCH_UPDATE) {
        updateItem(marker);
      }
    }
  }
  
  /**
   * No content view is supplied; the whole tip comes from getInfoWindow.
   */
  public View getInfoContents(Marker marker)
  {
    return null;
  }
  
  /**
   * Tapping the tip body opens the detail screen for the Item's POI.
   */
  public void onInfoWindowClick(Marker marker)
  {
    onDetail((Item) marker.getObject());
  }
  
  /**
   * The tag set in getInfoWindow links the clicked row back to its marker; other view ids do
   * nothing.
   */
  public void onClick(View view)
  {
    Marker marker = (Marker)view.getTag();
    Item item = (Item)marker.getObject();
    switch (view.getId())
    {
    case R.id.tip_round_layout: 
      onAround(item);
      break;
    case R.id.tip_route_layout: 
      onRoute(item);
      break;
    case R.id.tip_share_layout: 
      onShare(item);
      break;
    case R.id.tip_guide_layout: 
      onGuide(item);
      break;
    case R.id.tip_video_layout: 
      onVideo(item);
    }
  }
  
  /**
   * The same POI object goes under both extra keys.
   */
  private void onDetail(Item item)
  {
    POI poi = item.toPoi();
    
    Bundle bundle = new Bundle();
    bundle.putSerializable("POI", poi);
    bundle.putSerializable("DETAIL_POI", poi);
    
    Intent intent = new Intent(mContext, PoiDetailActivity.class);
    intent.putExtras(bundle);
    mContext.startActivity(intent);
  }
  
  private void onAround(Item item)
  {
    OverlayHelper.onAround(mContext, item.toPoi());
  }
  
  private void onRoute(Item item)
  {
    OverlayHelper.onRoute(mContext, item.toPoi());
  }
  
  private void onShare(Item item)
  {
    OverlayHelper.onShare(mContext, item.toPoi());
  }
  
  private void onGuide(Item item)
  {
    OverlayHelper.onGuide(mContext, item.toPoi());
  }
  
  private void onVideo(Item item)
  {
    OverlayHelper.onVideo(mContext, item.toPoi());
  }
  
  /**
   * Picks the Item type in a fixed priority: runtime parking first, then a scenic spot flagged by
   * either viewsPot check, then road video when its availability is present and not "0", else a
   * plain Item. Parking items take the current order status as their paid flag, the others start
   * unpaid, and road video items get the camera so their label matches the zoom at creation.
   */
  private Item createItem(WebPOI poi, int index)
  {
    Item item = null;
    boolean hasRuntimePark = poi.hasRuntimePark();
    SoundViewsPot viewsPot = poi.getViewsPot();
    boolean isViewPot = (viewsPot != null) && ((viewsPot.is51Guide()) || (viewsPot.isTouchChina()));
    String roadVideoAvail = poi.getRoadVideo().getRoadVideoAvail();
    if (hasRuntimePark) {
      boolean ordered = RuntimeParkOrderStatus.instance().isOrdered();
      item = new RuntimeParkItem(poi, index, ordered);
    } else if (isViewPot) {
      item = new ViewPotItem(poi, index, false);
    } else if ((roadVideoAvail != null) && (!roadVideoAvail.equals("0"))) {
      item = new RoadVideoItem(poi, index, false, mMap.getCameraPosition());
    } else {
      item = new Item(poi, index, false);
    }
    return item;
  }
  
  /**
   * Returns a point RuntimeParkItem for a POI with runtime parking and null for any other POI.
   */
  private Item createPointItem(WebPOI poi, int index)
  {
    Item item = null;
    boolean ordered = false;
    if (poi.hasRuntimePark())
    {
      ordered = RuntimeParkOrderStatus.instance().isOrdered();
      item = new RuntimeParkItem(poi, index, ordered, true);
    }
    return item;
  }
  
  /**
   * Returns the live map, not a copy.
   */
  public java.util.Map<String, WebPOI> getMap()
  {
    return map;
  }
  
  /**
   * Road video marker that draws its name label above the icon when zoomed in to level 14 or more
   * and its tip is closed.
   */
  class RoadVideoItem
    extends WebPOIOverlay.Item
  {
    private static final int DEFAULT_SHOW_NAME_ZOOM = 14;
    private boolean mShowName = false;
    private boolean mShowInfoWindow = false;
    private java.util.Map<String, Bitmap> mBitMapCache = new HashMap();
    
    public RoadVideoItem(WebPOI poi, int index, boolean paid)
    {
      super(poi, index, paid);
    }
    
    public RoadVideoItem(WebPOI poi, int index, boolean paid, CameraPosition position)
    {
      super(poi, index, paid);
      // Runs after the field initializers, so the zoom-based label state set here is not reset by
      // mShowName = false.
      update(position);
    }
    
    /**
     * A free flag of "0" picks the common video icon and any other value the free icon, each with
     * its own active variant.
     */
    public int getIcon()
    {
      if (mPoi.getRoadVideo().getRoadVideoFree().equals("0")) {
        return isActived() ? R.drawable.commonvideo_icon_p : R.drawable.commonvideo_icon;
      }
      return isActived() ? R.drawable.commonvideo_freeicon_p : R.drawable.commonvideo_freeicon;
    }
    
    // the name label is drawn only from zoom level 14 on
    public int update(CameraPosition position)
    {
      int result = UPDATE_RESULT_MATCH_NOUPDATE;
      if (position != null)
      {
        boolean showName = false;
        if (position.zoom >= DEFAULT_SHOW_NAME_ZOOM) {
          showName = true;
        }
        if (mShowName != showName)
        {
          mShowName = showName;
          result = UPDATE_RESULT_MATCH_UPDATE;
        }
      }
      return result;
    }
    
    /**
     * Tracks whether this marker's tip is open; each change reports MATCH_UPDATE so the label can
     * be added or dropped.
     */
    public int updateVisible(boolean visible)
    {
      int result = UPDATE_RESULT_MATCH_NOUPDATE;
      if (mShowInfoWindow != visible)
      {
        mShowInfoWindow = visible;
        result = UPDATE_RESULT_MATCH_UPDATE;
      }
      return result;
    }
    
    public void destroy()
    {
      Bitmap bitmap = mBitMapCache.get(mPoi.getName());
      if ((bitmap != null) && (!bitmap.isRecycled())) {
        bitmap.recycle();
      }
      mBitMapCache.remove(mPoi.getName());
    }
    
    /**
     * Returns null when no label is due, and updateItem then falls back to the plain icon. Layout
     * example: text bounds 60x16 px and a 40x50 icon give a 108x64 label, a 108x114 bitmap, the
     * icon at x 34, y 64, and the text baseline at x 24, y 44.
     */
    public Bitmap getBitmap()
    {
      Bitmap bitmap = null;
      if ((!mShowInfoWindow) && (mShowName))
      {
        String name = mPoi.getName();
        int iconId = getIcon();
        Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(), iconId);
        int iconHeight = icon.getHeight();
        int iconWidth = icon.getWidth();
        
        float density = mContext.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#404f5a"));
        // Text size is 12 dp scaled by screen density.
        paint.setTextSize((int)(12.0F * density));
        Rect textBounds = new Rect();
        paint.getTextBounds(name, 0, name.length(), textBounds);
        int textWidth = textBounds.width();
        int textHeight = textBounds.height();
        int labelWidth = textWidth + 2 * 24;
        int labelHeight = textHeight + 2 * 24;
        
        int width = Math.max(iconWidth, labelWidth);
        
        // name label on a nine-patch background above the icon
        bitmap = Bitmap.createBitmap(width, iconHeight + labelHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        NinePatchDrawable background = (NinePatchDrawable)mContext.getResources().getDrawable(R.drawable.roadtextback);
        background.setBounds(Math.max((width - labelWidth) / 2, 0), 0, Math.max((width - labelWidth) / 2, 0) + labelWidth, labelHeight);
        background.draw(canvas);
        int iconLeft = Math.max((width - iconWidth) / 2, 0);
        canvas.drawBitmap(icon, iconLeft, labelHeight, paint);
        int textX = 24 + Math.max((width - labelWidth) / 2, 0);
        int textY = 12 + labelHeight / 2;
        canvas.drawText(name, textX, textY, paint);
        
        // The decoded icon only serves as a drawing source, so it is recycled once drawn onto the
        // label bitmap.
        icon.recycle();
      }
      return bitmap;
    }
    
    public boolean getShowVideo()
    {
      return true;
    }
  }
  
  /**
   * Parking marker that shows a free-spot count badge once paid; a point item is drawn as a red
   * dot instead.
   */
  class RuntimeParkItem
    extends WebPOIOverlay.Item
  {
    /**
     * Free-spot count last read from the POI; a negative value means no count, which empties the
     * extra and hint text.
     */
    private int mLeftParkCount;
    private boolean mIsPoint;
    
    public RuntimeParkItem(WebPOI poi, int index, boolean paid)
    {
      super(poi, index, paid);
    }
    
    public RuntimeParkItem(WebPOI poi, int index, boolean paid, boolean isPoint)
    {
      super(poi, index, paid);
      mIsPoint = isPoint;
    }
    
    /**
     * Matches only the same POI object, then rebuilds the texts and asks for a redraw only if the
     * free count changed.
     */
    public int update(WebPOI poi)
    {
      int result = super.update(poi);
      if (result != UPDATE_RESULT_NOMATCH) {
        if (mLeftParkCount == poi.getRuntimeParkLeftCount())
        {
          result = UPDATE_RESULT_MATCH_NOUPDATE;
        }
        else
        {
          mLeftParkCount = poi.getRuntimeParkLeftCount();
          initExtra();
          initHint();
          initSnippet();
          result = UPDATE_RESULT_MATCH_UPDATE;
        }
      }
      return result;
    }
    
    /**
     * The base update(boolean) always answers MATCH_NOUPDATE, so this compares the paid flag
     * itself and rebuilds extra, hint and snippet when it flips.
     */
    public int update(boolean paid)
    {
      int result = super.update(paid);
      if (result != UPDATE_RESULT_NOMATCH) {
        if (mPaid == paid)
        {
          result = UPDATE_RESULT_MATCH_NOUPDATE;
        }
        else
        {
          mPaid = paid;
          initExtra();
          initHint();
          initSnippet();
          result = UPDATE_RESULT_MATCH_UPDATE;
        }
      }
      return result;
    }
    
    /**
     * Reads the count from the POI again; paid users see the number, others a masked value, and a
     * negative count gives no extra text. Must run before initHint, which reads mLeftParkCount.
     */
    protected void initExtra()
    {
      mLeftParkCount = mPoi.getRuntimeParkLeftCount();
      if (mLeftParkCount >= 0) {
        mExtra = (mPaid ? "空余车位：" + mLeftParkCount : "空余车位：*");
      } else {
        mExtra = "";
      }
    }
    
    protected void initHint()
    {
      if (mLeftParkCount >= 0) {
        mHint = (mPaid ? "" : "点击查看实时停车位");
      } else {
        mHint = "";
      }
    }
    
    /**
     * Unpaid items show no address.
     */
    protected void initSnippet()
    {
      if (mPaid) {
        super.initSnippet();
      } else {
        mSnippet = "";
      }
    }
    
    /**
     * Point items are red dots and unpaid items use the unpaid icon; paid items return 0 because
     * getBitmap supplies their image instead.
     */
    public int getIcon()
    {
      return mIsPoint ? R.drawable.red_point : !mPaid ? isActived() ? R.drawable.runtimepark_unpaid_p : R.drawable.runtimepark_unpaid : 0;
    }
    
    /**
     * Builds a count badge only for paid, non-point items. A count of 0 or below picks the black
     * background and red-orange text, 1 to 9 the half background and orange text, 10 or more the
     * full background and green text. The resource is copied as mutable so text can be drawn on
     * it.
     */
    public Bitmap getBitmap()
    {
      Bitmap bitmap = null;
      if ((mPaid) && (!mIsPoint))
      {
        String countText = String.valueOf(mLeftParkCount);
        
        int backgroundId = 0;
        if (mLeftParkCount <= 0) {
          backgroundId = isActived() ? R.drawable.runtime_black_new_p : R.drawable.runtime_black_new;
        } else if (mLeftParkCount < 10) {
          backgroundId = isActived() ? R.drawable.runtime_half_new_p : R.drawable.runtime_half_new;
        } else {
          backgroundId = isActived() ? R.drawable.runtime_full_new_p : R.drawable.runtime_full_new;
        }
        Bitmap background = BitmapFactory.decodeResource(mContext.getResources(), backgroundId);
        
        int textColor = 0;
        if (mLeftParkCount <= 0) {
          textColor = Color.parseColor("#fe6947");
        } else if (mLeftParkCount < 10) {
          textColor = Color.parseColor("#ff9625");
        } else {
          textColor = Color.parseColor("#7fc62b");
        }
        float density = mContext.getResources().getDisplayMetrics().density;
        
        Bitmap.Config config = background.getConfig();
        if (config == null) {
          config = Bitmap.Config.ARGB_8888;
        }
        bitmap = background.copy(config, true);
        
        // One- or two-character counts get 22 dp when active and 12 dp otherwise; three or more
        // characters shrink to 15 and 7. Example: an inactive count of 125 draws at 7 dp.
        int textSize;
        if (countText.length() < 3) {
          textSize = isActived() ? 22 : 12;
        } else {
          textSize = isActived() ? 15 : 7;
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize((int)(textSize * density));
        paint.setShadowLayer(1.0F, 0.0F, 1.0F, -12303292);
        paint.setTextAlign(Paint.Align.CENTER);
        Rect textBounds = new Rect();
        paint.getTextBounds(countText, 0, countText.length(), textBounds);
        int centerX = bitmap.getWidth() / 2;
        int height = bitmap.getHeight();
        int textHeight = textBounds.height();
        // A baseline at (height + textHeight) / 2 puts the text roughly in the vertical middle,
        // and CENTER alignment centers it on centerX.
        canvas.drawText(countText, centerX, (height + textHeight) / 2, paint);
      }
      return bitmap;
    }
  }
  
  /**
   * Scenic spot marker with its own icon and the guide row shown in its tip.
   */
  class ViewPotItem
    extends WebPOIOverlay.Item
  {
    public ViewPotItem(WebPOI poi, int index, boolean paid)
    {
      super(poi, index, paid);
    }
    
    public int getIcon()
    {
      return isActived() ? R.drawable.marker_viewpot_p : R.drawable.marker_viewpot;
    }
    
    public boolean isShowGuide()
    {
      return true;
    }
  }
  
  /**
   * Base marker state: texts built once from the POI, an active flag and the UPDATE_RESULT
   * protocol. Apart from updateActive, the update methods here never ask for a redraw, so redraws
   * for other changes come from subclasses.
   */
  class Item
  {
    /**
     * NOMATCH means the change is not for this Item, MATCH_NOUPDATE that it applies but nothing
     * visible changed, MATCH_UPDATE that the marker must be redrawn through updateItem.
     */
    public static final int UPDATE_RESULT_NOMATCH = 0;
    public static final int UPDATE_RESULT_MATCH_NOUPDATE = 1;
    public static final int UPDATE_RESULT_MATCH_UPDATE = 2;
    protected boolean mActived = false;
    protected WebPOI mPoi;
    protected LatLng mPosition;
    protected String mTitle;
    protected String mSnippet;
    protected String mExtra;
    protected String mHint;
    protected int mIndex;
    protected boolean mPaid;
    
    /**
     * mPaid is set before the init calls because subclass overrides such as
     * RuntimeParkItem.initSnippet read it during construction.
     */
    public Item(WebPOI poi, int index, boolean paid)
    {
      mPoi = poi;
      mIndex = index;
      mPaid = paid;
      
      initPosition();
      initTitle();
      initSnippet();
      initExtra();
      initHint();
    }
    
    /**
     * Matches only the very POI object this Item was built from.
     */
    public int update(WebPOI poi)
    {
      if ((poi != null) && (poi == mPoi)) {
        return UPDATE_RESULT_MATCH_NOUPDATE;
      }
      return UPDATE_RESULT_NOMATCH;
    }
    
    public int updateRumtimePark(WebPOI poi)
    {
      if ((poi != null) && (poi == mPoi)) {
        return UPDATE_RESULT_MATCH_NOUPDATE;
      }
      return UPDATE_RESULT_NOMATCH;
    }
    
    public int update(CameraPosition position)
    {
      return UPDATE_RESULT_MATCH_NOUPDATE;
    }
    
    public int updateVisible(boolean visible)
    {
      return UPDATE_RESULT_MATCH_NOUPDATE;
    }
    
    public int update(boolean paid)
    {
      return UPDATE_RESULT_MATCH_NOUPDATE;
    }
    
    /**
     * Only a real flip of the flag asks for a redraw.
     */
    public int updateActive(boolean active)
    {
      if (active == isActived()) {
        return UPDATE_RESULT_MATCH_NOUPDATE;
      }
      setActived(active);
      return UPDATE_RESULT_MATCH_UPDATE;
    }
    
    protected void initPosition()
    {
      mPosition = new LatLng(mPoi.getLat(), mPoi.getLon());
    }
    
    protected void initTitle()
    {
      mTitle = mPoi.getName();
    }
    
    protected void initSnippet()
    {
      mSnippet = mPoi.getAddress();
    }
    
    protected void initExtra()
    {
      mExtra = "";
    }
    
    protected void initHint()
    {
      mHint = "";
    }
    
    public LatLng getPosition()
    {
      return mPosition;
    }
    
    /**
     * Indexes 0 to 9 map to OverlayMarker.getIcon(1) through getIcon(10), and any index of 10 or
     * more uses getIcon(0). Example: index 3 gives getIcon(4).
     */
    public int getIcon()
    {
      return OverlayMarker.getIcon(mIndex >= 10 ? 0 : mIndex + 1);
    }
    
    public Bitmap getBitmap()
    {
      return null;
    }
    
    public String getTitle()
    {
      return mTitle;
    }
    
    public String getSnippet()
    {
      return mSnippet;
    }
    
    /**
     * A null or empty snippet hides the snippet line in the tip; extra and hint below follow the
     * same rule.
     */
    public boolean isShowSnippet()
    {
      return (mSnippet != null) && (!mSnippet.equals(""));
    }
    
    public String getExtra()
    {
      return mExtra;
    }
    
    public boolean isShowExtra()
    {
      return (mExtra != null) && (!mExtra.equals(""));
    }
    
    public String getHint()
    {
      return mHint;
    }
    
    public boolean ismShowHint()
    {
      return (mHint != null) && (!mHint.equals(""));
    }
    
    public boolean isShowGuide()
    {
      return false;
    }
    
    public boolean getShowVideo()
    {
      return false;
    }
    
    public boolean isActived()
    {
      return mActived;
    }
    
    public void setActived(boolean actived)
    {
      mActived = actived;
    }
    
    public void destroy() {}
    
    /**
     * Copies into a new POI the fields used by the detail, around, route, share, guide and video
     * screens. The position is converted to pixel coordinates at level 20 of the VirtualEarth
     * projection and stored as a GeoPoint.
     */
    public POI toPoi()
    {
      POI poi = new POI();
      poi.setmName(mPoi.getName(), true);
      poi.setmAddr(mPoi.getAddress(), true);
      
      Point pixel = VirtualEarthProjection.LatLongToPixels(mPoi.getLat(), mPoi.getLon(), 20);
      
      poi.setPoint(new GeoPoint(pixel.x, pixel.y));
      poi.setmType(mPoi.getNewType());
      poi.mnewtype = mPoi.getNewType();
      poi.setVedioURL(mPoi.getVedioURL());
      poi.mCouponflg = mPoi.getCouponFlg();
      poi.setmId(mPoi.getPGUID());
      poi.setmCityCode(mPoi.getCityCode());
      poi.setmCityName(mPoi.getCityName());
      poi.setHasRuntimePark(mPoi.hasRuntimePark());
      poi.setRuntimeParkID(mPoi.getRuntimeParkID());
      poi.setRuntimeParkLeftCount(mPoi.getRuntimeParkLeftCount());
      poi.setRuntimeParkTotal(mPoi.getRuntimeParkTotal());
      poi.setRuntimeParkPrice(mPoi.getRuntimeParkPrice());
      poi.setRuntimeParkPriceUnit(mPoi.getRuntimeParkPriceUnit());
      poi.setRuntimeParkPartnerName(mPoi.getRuntimeParkPartnerName());
      poi.setViewPot(mPoi.getViewsPot());
      poi.setVedioURL(mPoi.getVedioURL());
      poi.setRoadVideo(mPoi.getRoadVideo());
      
      return poi;
    }
  }
}
