/*
 * Maps a status code to a smaller set: 1 gives 0, 2 gives 2, 6 gives 4, 10 gives 5, and 3, 4, 7,
 * 12 and 13 give 3. 5, 8, 9 and 11 keep the initial 1, and any other value gives -1.
 */
package com.jalnovio.navi.util;

public final class CodeMapper {

	public static int mapStatusCode(int locationStatusCode) {

		int code = 1;
		switch (locationStatusCode) {
		case 1:
			code = 0;
			break;

		case 2:
			code = 2;
			break;

		case 5:
		case 8:
		case 9:
		case 11:
			break;

		case 6:
			code = 4;
			break;

		case 10:
			code = 5;
			break;

		case 3:
		case 4:
		case 7:
		case 12:
		case 13:
			code = 3;
			break;

		default:
			code = -1;
			break;
		}
		return code;
	}

}
