package com.renredor.mose.lite.googleplay;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Reads the signing certificates of an APK file or of an installed package.
 */
final class SignatureReader {
	private final Context context;

	SignatureReader(Context context) {
		this.context = context;
	}

	/**
	 * A target starting with the separator is an APK path; its certificates are those of its first
	 * signed entry. Anything else is a package name. Returns an empty array for an unsigned APK.
	 */
	final Certificate[] getCertificates(String target) throws Exception {
		if (target.charAt(0) == File.separatorChar) {
			try (JarFile jar = new JarFile(target)) {
				byte[] buffer = new byte[8192];
				for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
					JarEntry entry = entries.nextElement();
					if (entry.isDirectory() || entry.getName().startsWith("META-INF/"))
						continue;
					// An entry's certificates are known only once it has been read to its end.
					try (InputStream in = jar.getInputStream(entry)) {
						while (in.read(buffer) != -1);
					}
					if (entry.getCertificates() != null)
						return entry.getCertificates();
				}
			}
			return new Certificate[0];
		}
		Signature[] signatures = context.getPackageManager().getPackageInfo(target, PackageManager.GET_SIGNATURES).signatures;
		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		Certificate[] result = new Certificate[signatures.length];
		for (int i = 0; i < signatures.length; i++)
			result[i] = factory.generateCertificate(new ByteArrayInputStream(signatures[i].toByteArray()));
		return result;
	}
}
