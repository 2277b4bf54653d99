package com.autonavi.baselib.net.apn;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One row of the APN carriers table. All fields are boxed and null means unset, so
 * getContentValues can leave them out and let the provider fill them in.
 */
public class ApnInfo {
	
	/**
	 * Null for a row built in code. Once read from the table, it is the _id that
	 * changeSim1Apn/changeSim2Apn select on and store as the preferred pointer.
	 */
	private Integer id = null;
	private String name = null;
	private String numeric = null;
	private String mcc = null;
	private String mnc = null;
	private String apn = null;
	private String user = null;
	private String server = null;
	private String password = null;
	private String proxy = null;
    private Integer port = null;
	private String mmsproxy = null;    
    private Integer mmsport = null ;   
    private String mmsprotocol = null;
    private String mmsc = null;        
    private Integer authtype = null;   
    private String type = null;       
    private String insertBy = null;   
    private String operator = null;    
    private String state = null;       
    /**
     * The value 1 marks the row as current. ApnController compares against 1 before deciding
     * whether to update the row.
     */
    private Integer current = null;   
    private String protocol = null;    
    private String roamingProtocol = null;

	public ApnInfo() {
	
	}
	
	/**
	 * Reads only the row the cursor is on now, so the caller must position it first. A column the
	 * cursor lacks leaves its field null, which lets partial projections work.
	 */
	public ApnInfo(Cursor cursor){
		int fieldIndex = -1;
		fieldIndex = cursor.getColumnIndex("_id");
		if(fieldIndex >= 0)
			setId(cursor.getInt(fieldIndex));
		fieldIndex = cursor.getColumnIndex("name");
		if(fieldIndex >= 0)
			setName(cursor.getString(fieldIndex));
		fieldIndex = cursor.getColumnIndex("numeric");
		if(fieldIndex >= 0)
			setNumeric(cursor.getString(fieldIndex));
		fieldIndex = cursor.getColumnIndex("mcc");
		if(fieldIndex >= 0)
			setMcc(cursor.getString(fieldIndex));
		fieldIndex = cursor.getColumnIndex("mnc");
		if(fieldIndex >= 0)
			setMnc(cursor.getString(fieldIndex));
		fieldIndex = cursor.getColumnIndex("apn");
		if(fieldIndex >= 0)
			setApn(cursor.getString(fieldIndex));
		fieldIndex = cursor.getColumnIndex("user");
		if(fieldIndex >= 0)
			setUser(cursor.getString(fieldIndex));
		fieldIndex = cursor.getColumnIndex("server");
		if(fieldIndex >= 0)
			setServer(cursor.getString(fieldIndex));
		fieldIndex = cursor.getColumnIndex("password");
		if(fieldIndex >= 0)
			setPassword(cursor.getString(fieldIndex));
		fieldIndex = cursor.getColumnIndex("proxy");
		if(fieldIndex >= 0)
			setProxy(cursor.getString(fieldIndex));
		fieldIndex = cursor.getColumnIndex("port");
		if(fieldIndex >= 0)
			setPort(cursor.getInt(fieldIndex));
		fieldIndex = cursor.getColumnIndex("mmsproxy");
		if(fieldIndex >= 0)
			setMmsproxy(cursor.getString(fieldIndex));
		fieldIndex = cursor.getColumnIndex("mmsport");
		if(fieldIndex >= 0)
			setMmsport(cursor.getInt(fieldIndex));
		fieldIndex = cursor.getColumnIndex("mmsprotocol");
		if(fieldIndex >= 0)
			setMmsprotocol(cursor.getString(fieldIndex));
		fieldIndex = cursor.getColumnIndex("mmsc");
		if(fieldIndex >= 0)
			setMmsc(cursor.getString(fieldIndex));
		fieldIndex = cursor.getColumnIndex("authtype");
		if(fieldIndex >= 0)
			setAuthtype(cursor.getInt(fieldIndex));
		fieldIndex = cursor.getColumnIndex("type");
		if(fieldIndex >= 0)
			setType(cursor.getString(fieldIndex));
		// The column is insert_by and the field is insertBy, so the setter keeps the column's
		// spelling.
		fieldIndex = cursor.getColumnIndex("insert_by");
		if(fieldIndex >= 0)
			setInsert_by(cursor.getString(fieldIndex));
		fieldIndex = cursor.getColumnIndex("operator");
		if(fieldIndex >= 0)
			setOperator(cursor.getString(fieldIndex));
		fieldIndex = cursor.getColumnIndex("state");
		if(fieldIndex >= 0)
			setState(cursor.getString(fieldIndex));
		fieldIndex = cursor.getColumnIndex("current");
		if(fieldIndex >= 0)
			setCurrent(cursor.getInt(fieldIndex));
		fieldIndex = cursor.getColumnIndex("protocol");
		if(fieldIndex >= 0)
			setProtocol(cursor.getString(fieldIndex));
		// The column is roaming_protocol, read into roamingProtocol.
		fieldIndex = cursor.getColumnIndex("roaming_protocol");
		if(fieldIndex >= 0)
			setRoaming_protocol(cursor.getString(fieldIndex));
	}
	
	/**
	 * Lists every field in column order. Null fields print as "null", and the last entry also ends
	 * with a comma.
	 */
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("_id="+getId()+",");
		sb.append("name="+getName()+",");
		sb.append("numeric="+getNumeric()+",");
		sb.append("mcc="+getMcc()+",");
		sb.append("mnc="+getMnc()+",");
		sb.append("apn="+getApn()+",");
		sb.append("user="+getUser()+",");
		sb.append("server="+getServer()+",");
		sb.append("password="+getPassword()+",");
		sb.append("proxy="+getProxy()+",");
		sb.append("port="+getPort()+",");
		sb.append("mmsproxy="+getMmsproxy()+",");
		sb.append("mmsport="+getMmsport()+",");
		sb.append("mmsprotocol="+getMmsprotocol()+",");
		sb.append("mmsc="+getMmsc()+",");
		sb.append("authtype="+getAuthtype()+",");
		sb.append("type="+getType()+",");
		sb.append("insert_by="+getInsert_by()+",");
		sb.append("operator="+getOperator()+",");
		sb.append("state="+getState()+",");
		sb.append("current="+getCurrent()+",");
		sb.append("protocol="+getProtocol()+",");
		sb.append("roaming_protocol="+getRoaming_protocol()+",");
		return sb.toString();
	}

	/**
	 * Null fields are left out, so an insert gets the provider's defaults for them. The exception
	 * is mnc, which is always present. _id is included when set, so a row read from a cursor keeps
	 * its id if written back.
	 */
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		if(getId() != null)
            cv.put("_id", getId());
        if(getName() != null)
            cv.put("name", getName());
        if(getNumeric() != null)
            cv.put("numeric", getNumeric());
        if(getMcc() != null)
            cv.put("mcc", getMcc());
        if(getMnc() != null)
            cv.put("mnc", getMnc());
        else
            cv.put("mnc", "");  // mnc不能为空，空时写入空串
        if(getApn() != null)
            cv.put("apn", getApn());
        if(getUser() != null)
            cv.put("user", getUser());
        if(getServer() != null)
            cv.put("server", getServer());
        if(getPassword() != null)
            cv.put("password", getPassword());
        if(getProxy() != null)
            cv.put("proxy", getProxy());
        if(getPort() != null)
            cv.put("port", getPort());
        if(getMmsproxy() != null)
            cv.put("mmsproxy", getMmsproxy());
        if(getMmsport() != null)
            cv.put("mmsport", getMmsport());
        if(getMmsprotocol() != null)
            cv.put("mmsprotocol", getMmsprotocol());
        if(getMmsc() != null)
            cv.put("mmsc", getMmsc());
        if(getAuthtype() != null)
            cv.put("authtype", getAuthtype());
        if(getType() != null)
            cv.put("type", getType());
        if(getInsert_by() != null)
            cv.put("insert_by", getInsert_by());
        if(getOperator() != null)
            cv.put("operator", getOperator());
        if(getState() != null)
            cv.put("state", getState());
        // Written as a string, e.g. 1 becomes "1", the same form changeSim1Apn/changeSim2Apn use
        // when they set current.
        if(getCurrent() != null)
            cv.put("current", "" + getCurrent());
        // protocol and roaming_protocol are already strings, so prefixing "" leaves them
        // unchanged.
        if(getProtocol() != null)
            cv.put("protocol", "" + getProtocol());
        if(getRoaming_protocol() != null)
            cv.put("roaming_protocol", "" + getRoaming_protocol());
		return cv;
	}

	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the numeric
	 */
	public String getNumeric() {
		return numeric;
	}

	/**
	 * @param numeric the numeric to set
	 */
	public void setNumeric(String numeric) {
		this.numeric = numeric;
	}

	/**
	 * @return the mcc
	 */
	public String getMcc() {
		return mcc;
	}

	/**
	 * @param mcc the mcc to set
	 */
	public void setMcc(String mcc) {
		this.mcc = mcc;
	}

	/**
	 * @return the mnc
	 */
	public String getMnc() {
		return mnc;
	}

	/**
	 * @param mnc the mnc to set
	 */
	public void setMnc(String mnc) {
		this.mnc = mnc;
	}

	/**
	 * @return the apn
	 */
	public String getApn() {
		return apn;
	}

	/**
	 * @param apn the apn to set
	 */
	public void setApn(String apn) {
		this.apn = apn;
	}

	/**
	 * @return the user
	 */
	public String getUser() {
		return user;
	}

	/**
	 * @param user the user to set
	 */
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * @return the server
	 */
	public String getServer() {
		return server;
	}

	/**
	 * @param server the server to set
	 */
	public void setServer(String server) {
		this.server = server;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the proxy
	 */
	public String getProxy() {
		return proxy;
	}

	/**
	 * @param proxy the proxy to set
	 */
	public void setProxy(String proxy) {
		this.proxy = proxy;
	}

	/**
	 * @return the port
	 */
	public Integer getPort() {
		return port;
	}

	/**
	 * @param port the port to set
	 */
	public void setPort(Integer port) {
		this.port = port;
	}

	/**
	 * @return the mmsproxy
	 */
	public String getMmsproxy() {
		return mmsproxy;
	}

	/**
	 * @param mmsproxy the mmsproxy to set
	 */
	public void setMmsproxy(String mmsproxy) {
		this.mmsproxy = mmsproxy;
	}

	/**
	 * @return the mmsport
	 */
	public Integer getMmsport() {
		return mmsport;
	}

	/**
	 * @param mmsport the mmsport to set
	 */
	public void setMmsport(Integer mmsport) {
		this.mmsport = mmsport;
	}

	/**
	 * @return the mmsprotocol
	 */
	public String getMmsprotocol() {
		return mmsprotocol;
	}

	/**
	 * @param mmsprotocol the mmsprotocol to set
	 */
	public void setMmsprotocol(String mmsprotocol) {
		this.mmsprotocol = mmsprotocol;
	}

	/**
	 * @return the mmsc
	 */
	public String getMmsc() {
		return mmsc;
	}

	/**
	 * @param mmsc the mmsc to set
	 */
	public void setMmsc(String mmsc) {
		this.mmsc = mmsc;
	}

	/**
	 * @return the authtype
	 */
	public Integer getAuthtype() {
		return authtype;
	}

	/**
	 * @param authtype the authtype to set
	 */
	public void setAuthtype(Integer authtype) {
		this.authtype = authtype;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the insert_by
	 */
	public String getInsert_by() {
		return insertBy;
	}

	/**
	 * @param insertBy the insert_by to set
	 */
	public void setInsert_by(String insertBy) {
		this.insertBy = insertBy;
	}

	/**
	 * @return the operator
	 */
	public String getOperator() {
		return operator;
	}

	/**
	 * @param operator the operator to set
	 */
	public void setOperator(String operator) {
		this.operator = operator;
	}

	/**
	 * @return the state
	 */
	public String getState() {
		return state;
	}

	/**
	 * @param state the state to set
	 */
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * @return the current
	 */
	public Integer getCurrent() {
		return current;
	}

	/**
	 * @param current the current to set
	 */
	public void setCurrent(Integer current) {
		this.current = current;
	}

	/**
	 * @return the protocol
	 */
	public String getProtocol() {
		return protocol;
	}

	/**
	 * @param protocol the protocol to set
	 */
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	/**
	 * @return the roaming_protocol
	 */
	public String getRoaming_protocol() {
		return roamingProtocol;
	}

	/**
	 * @param roamingProtocol the roaming_protocol to set
	 */
	public void setRoaming_protocol(String roamingProtocol) {
		this.roamingProtocol = roamingProtocol;
	}
}
