package com.cynotor.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host fix: without the sdk-sandbox context, LocalActivityManager can start child activities. */
@Implements(className = "com.android.sdksandbox.flags.Flags", isInAndroidSdk = false)
public class ShadowSandboxFlags {
	@Implementation
	protected static boolean sandboxActivitySdkBasedContext() {
		return false;
	}
}
