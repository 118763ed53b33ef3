package com.mocoplex.adlib.adrra.trid;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Stand-in for the 3D engine's package tool: unzipFile extracts a zip into baseDir + subDir. */
public class TriDBrowser {
	public static boolean unzipFile(InputStream zip, String baseDir, String subDir) {
		try {
			File dir = new File(baseDir + subDir);
			ZipInputStream in = new ZipInputStream(zip);
			byte[] buf = new byte[65536];
			boolean any = false;
			for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
				File f = new File(dir, e.getName());
				if (!f.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) return false;
				if (e.isDirectory()) {
					f.mkdirs();
					continue;
				}
				f.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(f);
				for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
				out.close();
				any = true;
			}
			return any;
		} catch (Exception e) {
			return false;
		}
	}
}
