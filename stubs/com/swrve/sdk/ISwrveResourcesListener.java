package com.swrve.sdk;

/** Stand-in for the Swrve SDK's resources listener: told when new resources arrive. */
public interface ISwrveResourcesListener {
	void onResourcesUpdated();
}
