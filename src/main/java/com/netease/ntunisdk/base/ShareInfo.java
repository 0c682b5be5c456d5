/*
 * Empty parameter type passed to SdkBase.share; it has no fields.
 */
package com.netease.ntunisdk.base;

public class ShareInfo {
}
