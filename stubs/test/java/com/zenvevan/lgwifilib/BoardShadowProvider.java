// Stand-in glue: Robolectric calls @Resetter methods only through a ShadowProvider, so this one
// resets the board stand-in (ShadowLogicWiFi) after each test. Listed in
// META-INF/services/org.robolectric.internal.ShadowProvider; the shadows themselves are named in
// robolectric.properties.
package com.zenvevan.lgwifilib;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

public class BoardShadowProvider implements ShadowProvider {
	@Override
	public void reset(ClassTracker tracker) {
		if (tracker.isClassLoaded(ShadowLogicWiFi.class.getName())) {
			ShadowLogicWiFi.reset();
		}
	}

	@Override
	public String[] getProvidedPackageNames() {
		return new String[0];
	}

	@Override
	public Collection<Map.Entry<String, String>> getShadows() {
		return Collections.emptyList();
	}
}
