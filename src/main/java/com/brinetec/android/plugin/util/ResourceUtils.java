package com.brinetec.android.plugin.util;

import android.content.Context;

public class ResourceUtils
{
	// the string resource of that name, "" when the app has none
	public static String getString(Context ctx, String name)
	{
		int id = ctx.getResources().getIdentifier(name, "string", ctx.getPackageName());
		return (id != 0) ? ctx.getString(id) : "";
	}
}
