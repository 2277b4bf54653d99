package com.melridex.mbsmap;

/**
 * Maps an SVG path command to the code the parsers switch on: 131 minus the character, so 'M' is
 * 54, 'L' 55, 'C' 64, 'S' 48, 'H' 59, 'V' 45, 'Z' 41, 'z' 9 and 'm' 22.
 */
final class PathCommands {
	static int toCode(char command) {
		return 131 - command;
	}
}
