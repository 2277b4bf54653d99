/*
 * Names the request type and three function strings used for user-action requests: getting a
 * destination, getting a verification code, and the client-side where-are-you call.
 */
package com.autonavi.jalnovio.net.ap.dataentry.user_action;

public class UserActionDataEntry {
	public final static String REQUEST_TYPE="user_action";
	public final static String REQUEST_FUNC_GETDEST="get_dest";
	public final static String REQUEST_FUNC_VERRIFYCODE="get_verification_code";
	public final static String REQUEST_FUNC_WHEREYOU="where_are_you_client";

}
