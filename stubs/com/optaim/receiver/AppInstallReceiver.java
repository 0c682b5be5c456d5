package com.optaim.receiver;

/**
 * Stand-in for the ZYZ SDK's install receiver: AdvertMgr only looks for this class; the SDK is
 * then set up by the com.optaim.zyzservice.SETUP broadcast.
 */
public class AppInstallReceiver {
}
