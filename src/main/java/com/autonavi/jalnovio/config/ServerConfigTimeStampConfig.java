/*
 * Singleton integer setting keyed "server_config_timestamp", with no special key and no resource
 * id; the getDefaultValue override below gives the default instead.
 */
package com.autonavi.jalnovio.config;

public class ServerConfigTimeStampConfig extends ConfigSettingBase<Integer>{

	@Override
	protected String getKey() {
		return "server_config_timestamp";
	}

	@Override
	protected String getSpecialKey(){
		return null;
	}
	
	@Override
	protected Integer getResId(){
		return null;
	}
	
	@Override
	protected Integer getDefaultValue(){
		// Returns 0 as this setting's default, since getResId here returns null.
		return 0;
	}
	
	private ServerConfigTimeStampConfig(){}
	
	static class ServerConfigTimeStampConfigHolder{
		public static final ServerConfigTimeStampConfig _instance = new ServerConfigTimeStampConfig();
	}
	
	public static ServerConfigTimeStampConfig getInstance(){
		return ServerConfigTimeStampConfigHolder._instance;
	}

	@Override
	protected Class<Integer> getValueType() {
		return int.class;
	}
}
