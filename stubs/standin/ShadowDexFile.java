package standin;

import dalvik.system.DexFile;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in: under Robolectric an app has no dex, so a DexFile lists the app's own classes, the
 * ones in the class folders of the build.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

	/**
	 * The file name is ignored, unlike Android's DexFile, which opens that dex file and throws
	 * IOException when it cannot.
	 */
	@Implementation
	protected void __constructor__(String fileName) {
	}

	/**
	 * Lists the same build classes for any file, unlike Android, where entries name the classes in
	 * the opened dex.
	 */
	@Implementation
	protected Enumeration<String> entries() throws Exception {
		Vector<String> names = new Vector<String>();
		for (URL root : Collections.list(ClassLoader.getSystemClassLoader().getResources(""))) {
			if ("file".equals(root.getProtocol())) {
				File dir = new File(root.toURI());
				addClasses(dir, dir.getPath().length() + 1, names);
			}
		}
		return names.elements();
	}

	private static void addClasses(File file, int rootLength, Vector<String> names) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				addClasses(child, rootLength, names);
			}
		} else if (file.getName().endsWith(".class")) {
			String path = file.getPath();
			names.add(path.substring(rootLength, path.length() - ".class".length()).replace(File.separatorChar, '.'));
		}
	}

	@Implementation
	protected void close() {
	}
}
