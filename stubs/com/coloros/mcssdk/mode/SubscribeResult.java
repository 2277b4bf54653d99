// Stand-in for the OPPO ColorOS subscribe result (not served): only printed by PushAgent.
package com.coloros.mcssdk.mode;

public class SubscribeResult {
}
