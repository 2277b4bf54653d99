/*
 * Holds the fields of a user's POI correction report and counts how many values the setters have
 * supplied. Numeric fields start at -1 and count starts at 0. The ID, telephone and address
 * setters count only the first non-null, non-empty value, and idFlag, telFlag and addFlag record
 * that it happened. Every call to any other setter adds one, whatever the value.
 */
package com.autonavi.cmccmap.notify;

/**
 * 用户纠错POI信息
 * <DL><DD>Model类</DD></DL>
 *
 */
public class UserPunctutionInfo {
	/**POI ID*/
	private String poiid;
	/**POI名称*/
	private String poi_name;
	/**POI X坐标，默认-1*/
	private int poi_pixelX = -1;
	/**POI Y坐标*/
	private int poi_pixelY = -1;
	/**POI纠错类型*/
	private String poi_error_type;
	/**电话号码*/
	private String tel;
	/**POI纠错纠正的内容*/
	private String correct_info;
	/**未压缩数据流的大小 */
	private int uncompress_length = -1;
	/**压缩后的二进制流*/
	private byte[] compress_pic;
	/**poi地址信息*/
	private String poi_address;
	/**poi备注信息*/
	private String remark;
	/**gps定位状态*/
	private short gps_location = -1;
	/**当前设置的参数个数*/
	private short count = 0;
	
	/**
	 * Each flag turns true on the first accepted value of its field and never turns back, so later
	 * replacements leave the count unchanged.
	 */
	boolean idFlag = false;
	boolean telFlag = false;
	boolean addFlag = false;
	
	/**
	 * @return poiid
	 */
	public String getPoiid() {
		return poiid;
	}
	/**poiid*/
	public void setPoiid(String poiid) {
		// Null or empty input is ignored entirely: the stored ID keeps its old value and the count
		// is unchanged.
		if (poiid != null && !poiid.equals("")) {
			this.poiid = poiid;
			if (!idFlag) {
				count++;
				idFlag = true;
			}
		}
	}
	/**
	 * @return poi名称
	 */
	public String getPoi_name() {
		return poi_name;
	}
	/**
	 * poi名称
	 */
	public void setPoi_name(String poi_name) {
		this.poi_name = poi_name;
		// Counted on every call, so setting the name twice, e.g. null and then a value, raises
		// count by 2.
		count++;
	}
	/**
	 * @return poi X坐标
	 */
	public int getPoi_pixelX() {
		return poi_pixelX;
	}
	/**
	 * poi X坐标
	 */
	public void setPoi_pixelX(int poi_pixelX) {
		this.poi_pixelX = poi_pixelX;
		count++;
	}
	/**
	 * poi Y坐标
	 */
	public int getPoi_pixelY() {
		return poi_pixelY;
	}
	/**
	 * poi Y坐标
	 */
	public void setPoi_pixelY(int poi_pixelY) {
		this.poi_pixelY = poi_pixelY;
		count++;
	}
	/**
	 * poi纠错类型
	 */
	public String getPoi_error_type() {
		return poi_error_type;
	}
	/**
	 * poi纠错类型
	 */
	public void setPoi_error_type(String poi_error_type) {
		this.poi_error_type = poi_error_type;
		count++;
	}
	/**
	 * @return 电话号码
	 */
	public String getTel() {
		return tel;
	}
	/**
	 * 电话号码
	 */
	public void setTel(String tel) {
		// Follows the same rule as setPoiid, e.g. setTel("") then setTel("123") then setTel("456")
		// stores "456" and adds 1 in total.
		if (tel != null && !tel.equals("")) {
			this.tel = tel;
			if (!telFlag) {
				count++;
				telFlag = true;
			}
		}
	}
	/**
	 * @return poi纠错纠正后的内容
	 */
	public String getCorrect_info() {
		return correct_info;
	}
	/**
	 * poi纠错纠正后的内容
	 */
	public void setCorrect_info(String correct_info) {
		this.correct_info = correct_info;
		count++;
	}
	/**
	 * 未压缩数据流的大小 
	 */
	public int getUncompress_length() {
		return uncompress_length;
	}
	/**
	 * 未压缩数据流的大小 
	 */
	public void setUncompress_length(int uncompress_length) {
		this.uncompress_length = uncompress_length;
		count++;
	}
	/**
	 * 压缩后的二进制流
	 */
	public byte[] getCompress_pic() {
		return compress_pic;
	}
	/**
	 * 压缩后的二进制流
	 */
	public void setCompress_pic(byte[] compress_pic) {
		// The array reference is stored as given; uncompress_length has its own setter, and each
		// of the two adds to count separately.
		this.compress_pic = compress_pic;
		count++;
	}
	
	/**
	 * @return poi地址信息
	 */
	public String getPoi_address() {
		return poi_address;
	}
	/**
	 * poi地址信息
	 */
	public void setPoi_address(String poi_address) {
		if (poi_address != null && !poi_address.equals("")) {
			this.poi_address = poi_address;
			if (!addFlag) {
				count++;
				addFlag = true;
			}
		}
	}
	/**
	 * @return poi备注信息
	 */
	public String getRemark() {
		return remark;
	}
	/**
	 * poi备注信息
	 */
	public void setRemark(String remark) {
		this.remark = remark;
		count++;
	}
	
	/**
	 * @return gps定位状态
	 */
	public short getGps_location() {
		return gps_location;
	}
	/**
	 * gps定位状态
	 * @param gps_location
	 */
	public void setGps_location(short gps_location) {
		this.gps_location = gps_location;
		count++;
	}
	/**
	 * @return 当前设置的参数个数
	 */
	public short getCount() {
		// Reflects setter calls rather than distinct fields, except for the three guarded setters,
		// e.g. setRemark twice then setTel("5") gives 3.
		return count;
	}
	
}
