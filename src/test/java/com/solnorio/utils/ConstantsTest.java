package com.solnorio.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ConstantsTest {

	/** Constants is loaded anew, since the copy already loaded read the property at its own start. */
	@Test
	public void bothServersFollowTheServerProperty() throws Exception {
		final ClassLoader parent = Constants.class.getClassLoader();
		final byte[] bytes;
		try (InputStream in = parent.getResourceAsStream("com/solnorio/utils/Constants.class")) {
			bytes = in.readAllBytes();
		}
		String old = System.getProperty("solnorio.server");
		System.setProperty("solnorio.server", "http://127.0.0.1:1");
		try {
			Class<?> fresh = new ClassLoader(parent) {
				Class<?> load() { return defineClass(Constants.class.getName(), bytes, 0, bytes.length); }
			}.load();
			assertEquals("http://127.0.0.1:1", fresh.getField("SERVER_NEWSTAR").get(null));
			assertEquals("http://127.0.0.1:1", fresh.getField("SERVER_STAR").get(null));
		} finally {
			if (old == null) System.clearProperty("solnorio.server"); else System.setProperty("solnorio.server", old);
		}
	}
}
