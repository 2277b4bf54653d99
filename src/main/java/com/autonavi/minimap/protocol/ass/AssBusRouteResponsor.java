/*
 * Parses a bus route search reply into a BusPaths tree and maps the reply's result codes to
 * messages for the user. parseData copies the route header, then walks navis into busPath entries,
 * and each path's buslines become busPathSection entries with shape points, walk points and
 * stations. Array sizes come from the reply's count fields (transCount, naviList, passCount),
 * while the loops run over the actual JSON array lengths.
 */
package com.autonavi.minimap.protocol.ass;

import com.autonavi.minimap.data.BusPaths;
import com.autonavi.minimap.data.busPath;
import com.autonavi.minimap.data.busPathSection;
import com.autonavi.minimap.data.station;
import com.autonavi.minimap.protocol.ASSResponsor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssBusRouteResponsor extends ASSResponsor implements Serializable {
	
	private static final long serialVersionUID = -1198594213469758238L;
	
	/**
	 * 返回视图类型
	 * */
	private int suggesstionView;

	/**
	 * Null until a parse succeeds; getResults returns it as is.
	 */
	private BusPaths mBusPathsResults;
	
	
	@Override
	public void setError(int resultCode, String desc) {
		this.resultCode = resultCode;
		this.resultDesc = getErrorDesc();
	}
	
	@Override
	public String getErrorDesc(){
		// Codes 1 to 5 all give the no-suitable-bus message and 6 gives the try-again message; any
		// other code falls back to the parent's text, and the result is also kept in resultDesc.
		switch(resultCode){
		case 1:
			resultDesc="起点和终点间没有合适的公交车可以乘坐";
			break;
		case 2:
			resultDesc="起点和终点间没有合适的公交车可以乘坐";
			break;
		case 3:
		case 4:
		case 5:
			resultDesc="起点和终点间没有合适的公交车可以乘坐";
			break;
		case 6:
			resultDesc="查询失败,请稍后再试...";
			break;
		default:
			resultDesc=super.getErrorDesc();
			break;
		}
		return resultDesc;
	}
	
	public int getSuggestionView(){
		return suggesstionView;
	}
	
	public BusPaths getResults(){
		return mBusPathsResults;
	}
	/**
	 * A null object leaves earlier results untouched. Any failure clears mBusPathsResults and
	 * sets error code 6, so a failed parse keeps no previous value.
	 */
	@Override
	public void parseData(JSONObject j) {
		if (j==null) {
			return;
		}
		
		try{
			//解析公交线路数据
			suggesstionView = j.optInt("suggestionview");
			// Built in a local and assigned only at the end, so an exception partway through never
			// leaves a half-filled tree in mBusPathsResults.
			BusPaths pathresult = new BusPaths();
						
			pathresult.mstartX  = j.optInt("sx");
			pathresult.mstartY  = j.optInt("sy");
			pathresult.mendX  = j.optInt("ex");
			pathresult.mendY  = j.optInt("ey");
			pathresult.mtaxiPrice  = j.optInt("taxiPrice");
			pathresult.mPathNum   = j.optInt("transCount");
			// Slots the navis array does not reach stay null: transCount 3 with two navis entries
			// leaves slot 2 null. More navis entries than transCount throw an index exception,
			// which parseData turns into error 6.
			pathresult.mBusPaths = new busPath[pathresult.mPathNum];
			initNavis(j,pathresult);
			mBusPathsResults = pathresult;
		}catch(JSONException ex){
			mBusPathsResults = null;
			setError(6, null);
		}catch(Exception ex){
			mBusPathsResults = null;
			setError(6, null);
		}
	}
	
	
	private void initNavis(JSONObject j, BusPaths pathresult) throws JSONException {
		JSONArray ar = j.optJSONArray("navis");
		
		if (ar!=null) {
			int size = ar.length();
			for (int i = 0; i < size; i++) {
				busPath bp= initBusPath(ar.optJSONObject(i));
				// The header's taxi price is copied into every path, so each busPath carries it on
				// its own.
				bp.mtaxiPrice = pathresult.mtaxiPrice;
				pathresult.mBusPaths[i] = bp;
			}
		}
	}

	private busPath initBusPath(JSONObject jo) {
		busPath bp = new busPath();
		if (jo!=null) {
			bp.mSectionNum  = jo.optInt("naviList");
			bp.mTotalLength= jo.optInt("driveLength");
			bp.mStartWalkLength  = jo.optInt("footStartLength");
			bp.mEndWalkLength = jo.optInt("footEndLength");
			bp.mTime = jo.optInt("expenseTime");
			// Sized by naviList and filled by buslines index, so the same rule as for navis holds:
			// fewer entries leave null slots, and more entries throw.
			bp.mPathSections   = new busPathSection[bp.mSectionNum];
			initBusLines(jo,bp);
			initXsWalkEnd(jo,bp);
			initYsWalkEnd(jo,bp);
		}
		return bp;
	}
	

	private void initBusLines(JSONObject j, busPath pathresult) {
		JSONArray ar = j.optJSONArray("buslines");
		
		if (ar!=null) {
			int size = ar.length();
			for (int i = 0; i < size; i++) {
				JSONObject secJA = ar.optJSONObject(i);
				busPathSection ps = initBusLinesSection(secJA);
				pathresult.mPathSections[i] = ps;
			}
		}
		
		return;
	}
	
	private void initXsWalkEnd(JSONObject json ,busPath pathresult ){
		JSONArray xsWalEnd = json.optJSONArray("xs_walkEnd");
		if (xsWalEnd!=null) {
			int xsWalEndSize = xsWalEnd.length();
			List<Integer> xsWalkendint = new ArrayList<Integer>(xsWalEndSize);
			for (int i = 0; i < xsWalEndSize; i++) {
				xsWalkendint.add(xsWalEnd.optInt(i));
			}
			pathresult.setXs_walkEnd(xsWalkendint);
		}
	}
	
	private void initYsWalkEnd(JSONObject json ,busPath pathresult ){
		
		JSONArray ysWalEnd = json.optJSONArray("ys_walkEnd");
		if (ysWalEnd!=null) {
			int ysWalEndSize = ysWalEnd.length();
			List<Integer> ysWalkendint = new ArrayList<Integer>(ysWalEndSize);
			for (int i = 0; i < ysWalEndSize; i++) {
				ysWalkendint.add(ysWalEnd.optInt(i));
			}
			pathresult.setYs_walkEnd(ysWalkendint);
		}
		
	}
	

	private busPathSection initBusLinesSection(JSONObject jo) {
		busPathSection ps = new busPathSection();
		// This method has no null guard, unlike initBusPath, so a non-object busline entry throws
		// here and parseData reports error 6.
		ps.mSectionName= jo.optString("busName");
		ps.mStartName= jo.optString("startName");
		ps.mEndName= jo.optString("endName");
		ps.mPathLength= jo.optInt("segDriveLength");
		ps.mStationNum = jo.optInt("passCount");
		ps.ntype = jo.optInt("busType");
	
		initXYS(jo,ps);

		initStations(jo,ps);
		
		return ps;
	}
	

	private void initXYS(JSONObject json ,busPathSection ps ){
		JSONArray xsjo = json.optJSONArray("xs");
		JSONArray ysjo = json.optJSONArray("ys");
		
		JSONArray xWalk = json.optJSONArray("xs_walk");
		JSONArray yWalk = json.optJSONArray("ys_walk");
		
		if (null!=xsjo) {
			// The x and y shape lists are read separately. mPointNum follows the ys length only,
			// and either array stays unset when its key is missing.
			int csize = xsjo.length();
			ps.mXs = new int[csize];
			for (int j = 0; j < csize; j++) {
				ps.mXs[j] = xsjo.optInt(j);
			}
		}
		if (null!=ysjo) {
			int csize2 = ysjo.length();
			ps.mYs = new int[csize2];
			for (int j = 0; j < csize2; j++) {
				ps.mYs[j] = ysjo.optInt(j);
			}
			ps.mPointNum = csize2;
		}
		
		if(xWalk!=null){
			int xsWalkSize = xWalk.length();
			List<Integer> xsWalkint = new ArrayList<Integer>(xsWalkSize);
			for (int i = 0; i < xsWalkSize; i++) {
				xsWalkint.add(xWalk.optInt(i));
			}
			ps.setXs_walk(xsWalkint);
		}
		
		if(yWalk!= null){
			int ysWalkSize = yWalk.length();
			List<Integer> ysWalkint = new ArrayList<Integer>(ysWalkSize);
			for (int i = 0; i < ysWalkSize; i++) {
				ysWalkint.add(yWalk.optInt(i));
			}
			ps.setYs_walk(ysWalkint);
		}
	}
	
	private void initStations(JSONObject json ,busPathSection ps ){
		
		// Sized by passCount, not by the stations array. A non-object station entry throws at
		// jdetail, which ends the parse with error 6.
		ps.mStations = new station[ps.mStationNum];
		
		JSONArray dja = json.optJSONArray("stations");

		if (dja!=null) {
			int count = dja.length();
			for (int j = 0; j < count; j++) {
				JSONObject jdetail = dja.optJSONObject(j);
				station st = new station();						
				st.mName  = jdetail.optString("name");
				st.mX = jdetail.optInt("x");
				st.mY = jdetail.optInt("y");
				ps.mStations[j] = st;
			}
		}

	}
	
}
