/*
 * Declares no members of its own, so all behaviour comes from MapActivity.
 */
package com.autonavi.minimap;

public class MapPageActivity extends MapActivity {

}
