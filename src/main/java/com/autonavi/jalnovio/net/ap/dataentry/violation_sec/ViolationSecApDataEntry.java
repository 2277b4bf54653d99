/*
 * Names the request type and the function for completing a violation payment service.
 */
package com.autonavi.jalnovio.net.ap.dataentry.violation_sec;

public class ViolationSecApDataEntry {
	public static final String AP_REQUEST_TYPE = "violation"; 
	public static final String AP_REQUEST_FUNC_COMPLETEPAY = "complete_payment_service";
}
