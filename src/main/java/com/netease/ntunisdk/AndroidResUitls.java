/*
 * Thin wrappers over Resources.getIdentifier that look up names in the app's own package. Each
 * typed method only fixes the type string; for example, getLayoutResourceId(ctx, "main") asks for
 * the layout named "main".
 */
package com.netease.ntunisdk;

import android.content.Context;

/** Resource ids looked up by name; 0 when the resource does not exist. */
public class AndroidResUitls {

	public static int getResourceId(Context ctx, String name, String type) {
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}

	public static int getLayoutResourceId(Context ctx, String name) {
		return getResourceId(ctx, name, "layout");
	}

	public static int getIdResourceId(Context ctx, String name) {
		return getResourceId(ctx, name, "id");
	}

	public static int getDrawableResourceId(Context ctx, String name) {
		return getResourceId(ctx, name, "drawable");
	}

	public static int getStyleResourceId(Context ctx, String name) {
		return getResourceId(ctx, name, "style");
	}
}
