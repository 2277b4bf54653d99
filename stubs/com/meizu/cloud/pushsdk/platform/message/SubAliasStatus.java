// Stand-in for the Meizu Flyme SubAliasStatus result (not served): the receiver only logs it.
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
}
