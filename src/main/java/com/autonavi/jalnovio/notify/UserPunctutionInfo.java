/*
 * Collects the fields of a user's POI correction and counts how many of them have been set. Most
 * setters add one to count on every call, whatever the value. The setters for poiid, tel and
 * poi_address ignore null or empty values, and each counts only once per object through its own
 * flag. getCount therefore gives a number of set calls, not a number of distinct non-empty fields.
 * Numeric fields start at -1 until they are set.
 */
package com.autonavi.jalnovio.notify;

/**
 * Example: setPoi_name("a") twice and setTel("1") twice give count 3, because the name counts both
 * times and the phone counts once.
 */
public class UserPunctutionInfo {
		/**
		 * 计数
		 */
		private  short count			  = 0;
		/**
		 * poi_id
		 */
		private  String  poiid;
		/**
		 * poi名称
		 */
       private   String  poi_name;
       /**
        * 对应的横坐标
        */
       private   int      poi_pixelX = -1;
       /**
        * 对应的纵坐标
        */
       private   int      poi_pixelY = -1;
       /**
        * 自选错误类型
        */
	   private   String  poi_error_type;

	   /**
	    * 电话信息
	    */
	   private   String  tel;

	   /**
	    * 修正记录
	    */
	   private   String  correct_info;

	   /**
	    * 未经过压缩的长度
	    */
	   private   int      uncompress_length = -1;


	   /**
	    * 压缩后的图片
	    */
	   private   byte[] compress_pic;


	   /**
	    * 添加poi的地址
	    */
	   private   String  poi_address;

	   /**
	    * 备注
	    */
	   private   String  remark;

	   /**
	    * gps地址
	    */
	   private   short   gps_location = -1;
	   
	   /**
	    * Each flag records that its guarded field has already been counted, so setting it again
	    * with a new non-empty value keeps count unchanged.
	    */
	   boolean  idFlag  = false;
	   boolean  telFlag = false;
	   boolean  addFlag  = false;
	   
	   
		public String getPoiid() {
			return poiid;
		}
		public void setPoiid(String poiid) {
			
			// Null or empty input leaves both the stored value and count unchanged.
			if(poiid != null && !poiid.equals("")){
				this.poiid = poiid;
				if(!idFlag){
					this.count ++;
					idFlag = true;
				}
				
			}
			
		}
		public String getPoi_name() {
			return poi_name;
		}
		public void setPoi_name(String poi_name) {
			this.poi_name = poi_name;
			// Counted on every call, including a null value or a repeat.
			this.count ++;
		}
		public int getPoi_pixelX() {
			return poi_pixelX;
		}
		public void setPoi_pixelX(int poi_pixelX) {
			this.poi_pixelX = poi_pixelX;
			this.count ++;
		}
		public int getPoi_pixelY() {
			return poi_pixelY;
		}
		public void setPoi_pixelY(int poi_pixelY) {
			this.poi_pixelY = poi_pixelY;
			this.count ++;
		}
		public String getPoi_error_type() {
			return poi_error_type;
		}
		public void setPoi_error_type(String poi_error_type) {
			this.poi_error_type = poi_error_type;
			this.count ++;
		}
		public String getTel() {
			return tel;
		}
		public void setTel(String tel) {
			// Same once-only rule as setPoiid, guarded by telFlag.
			if(tel!= null && !tel.equals("")){
				this.tel = tel;
				if(!telFlag){
					this.count ++;
					telFlag = true;
				}
				
			}
			
		}
		public String getCorrect_info() {
			return correct_info;
		}
		public void setCorrect_info(String correct_info) {
			this.correct_info = correct_info;
			this.count ++;
		}
		public int getUncompress_length() {
			return uncompress_length;
		}
		public void setUncompress_length(int uncompress_length) {
			this.uncompress_length = uncompress_length;
			this.count ++;
		}
		public byte[] getCompress_pic() {
			return compress_pic;
		}
		public void setCompress_pic(byte[] compress_pic) {
			this.compress_pic = compress_pic;
			this.count ++;
		}
		public String getPoi_address() {
			return poi_address;
		}
		public void setPoi_address(String poi_address) {
			// Same once-only rule as setPoiid, guarded by addFlag.
			if(poi_address != null && !poi_address.equals("")){
				this.poi_address = poi_address;
				if(!addFlag){
					this.count ++;
					addFlag  = true;
				}
			}
			
		}
		public String getRemark() {
			return remark;
		}
		public void setRemark(String remark) {
			this.remark = remark;
			this.count ++;
		}
		public short getGps_location() {
			return gps_location;
		}
		public void setGps_location(short gps_location) {
			this.gps_location = gps_location;
			this.count ++;
		}
		public short getCount() {
			return count;
		}
}
