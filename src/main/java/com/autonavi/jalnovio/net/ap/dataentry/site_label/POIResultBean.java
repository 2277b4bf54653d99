/*
 * Maps a site-label POI query result: a count plus a list of records, each record holding one
 * reported POI's fields as strings.
 */
package com.autonavi.jalnovio.net.ap.dataentry.site_label;

import java.util.List;

public class POIResultBean{
    /**
     * The count is a separate field, and nothing here keeps it equal to records.size().
     */
    public int count;
    public List<Records> records;
    /**
     * Records is a non-static inner class, so each instance belongs to an enclosing POIResultBean
     * and cannot be created without one.
     */
    public  class Records {
        public  String callout_entrance;
        public  String check_time ;
        public String gen_time ;
        public String location_mode;
        public String map_level;
        public String phone;
        public String picture_url;
        public String poi_address;
        public String poi_error_type;
        public String poi_id;//POI的id
        public String poi_lat;//上报点的Lat和Lon
        public String poi_lon;
        public String poi_name;  //POI点名称
        public String status;
        public String status_desc;
        public String tel;
        public String trans_id;
        public String upload_type;
        public String user_input_info;
    }
}
