/*
 * Declares JobSchedulerManage, a class with no fields or methods.
 */
package com.cmcc.phonealert.dialreport.util;

public class JobSchedulerManage {
}
