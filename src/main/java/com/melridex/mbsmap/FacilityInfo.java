package com.melridex.mbsmap;

/**
 * A facility kind (toilet, lift, ...): its display name and its icon name.
 */
public class FacilityInfo {
	public String name = null;
	public String iconName = null;
}
