package com.renredor.mose.lite.googleplay;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

/**
 * Checks an app or APK for known threats
 */
final class ThreatScanner {
	private Context context;
	private boolean initialized;
	private SignatureReader signatureSource;
	private EngineCache scanReport;
	private byte[] encryptedKey = {
			-51, -84, -88, -91, -51, -53, -87, -9, -1, -15, -91, -20, -58, -33, -34, -39,
			-58, -53, -42, -83, -58, -27, -21, -5, -56, -26, -83, -34, -2, -15, -50, -27,
			-2, -82, -16, -9, -48, -33, -34, -40, -52, -54, -54, -56
	};
	private String expectedSubject;
	private ApkVerifier threatDatabase;
	private byte[] permissionBytes = {
			97, 0, 110, 0, 100, 0, 114, 0, 111, 0, 105, 0, 100, 0, 46, 0, 112, 0, 101, 0, 114, 0,
			109, 0, 105, 0, 115, 0, 115, 0, 105, 0, 111, 0, 110, 0, 46, 0, 82, 0, 69, 0, 65, 0,
			68, 0, 95, 0, 67, 0, 79, 0, 78, 0, 84, 0, 65, 0, 67, 0, 84, 0, 83
	}; //android.permission.READ_CONTACTS in UTF-16LE
	
	/**
	 * Checks target app or APK for signs of different threats 
	 * @param filePath path to APK or package name
	 * @param checkHackTools also report "Cracker" entries
	 * @param checkPUP also report "PUA" entries
	 * @param checkCertificate also compare the signing certificate
	 * @param checkContactsRead also check for the contacts read permission
	 * @return string resource id of the threat found, 0 otherwise
	 */
    final int scan(String filePath, boolean checkHackTools, boolean checkPUP, boolean checkCertificate, boolean checkContactsRead) {
    	int returnValue;
    	
    	try {
	    	// Until init succeeds, every scan returns 0, which reads the same as a clean result.
	    	if (!initialized)
	    		return 0;
	
	    	returnValue = 0;
	
			//Look up package in threat database
			String queryResult = threatDatabase.queryPackage(filePath, false);
			if (queryResult != null) {
				int splitIndex = queryResult.indexOf(';');
				// A record without ';' is ignored. "Malware;" is always reported, while the other
				// categories also need their flag.
				if (splitIndex >= 0) {
					//Check if threat name matches
					if (queryResult.startsWith("Malware;"))
						returnValue = R.string.threat;
					else if (checkHackTools && queryResult.startsWith("Cracker;"))
						returnValue = R.string.threat_hacking;
					else if (checkPUP && queryResult.startsWith("PUA;"))
						returnValue = R.string.threat_pup;
				}
			}
			
			//Compare signing certificate subjects
			if (returnValue == 0 && checkCertificate) {
				// Any failure from here on is caught below, including a certificate that is not
				// X509, and the whole scan then returns 0.
				Certificate[] certArray = signatureSource.getCertificates(filePath);
				
				//Check if certificate matches
				for (Certificate cert : certArray) {
					X509Certificate x509 = (X509Certificate)cert;
					// Exact string match against the subject built in init.
					if (x509.getSubjectDN().toString().equals(expectedSubject)) {
						returnValue = R.string.threat_threat;
						break;
					}
				}
			}
			
			//Search for the contacts read permission
			if (returnValue == 0 && checkContactsRead) {
				// A leading separator marks an absolute APK path that is read as an archive;
				// anything else is treated as a package name. An empty string throws here and the
				// scan returns 0.
				if (filePath.charAt(0) == File.separatorChar) {
					//Read archive entry
					byte[] manifestBytes = StartupChecker.readEntry(filePath, EncryptedData.dataFour);
					
					//Inefficient search large array for small permission string
					out: {
						//Iterate over entire entry for permissions string
						for (int i = 0, sequenceSize = permissionBytes.length; 
							i < manifestBytes.length - sequenceSize; i++) {
							// Naive byte-by-byte comparison at every offset, costing up to entry
							// length times pattern length.
							boolean identicalSymbols = true;
							int j = i;
							for (byte symbol : permissionBytes) {
								if (symbol != manifestBytes[j++]) {
									identicalSymbols = false;
									break;
								}
							}
	
							if (identicalSymbols) {
								returnValue = R.string.threat_read;
								break out;
							}
						}
					}
				} else {
					//Let package manager decide about permissions
					if (context.getPackageManager().checkPermission("android.permission.READ_CONTACTS", 
						filePath) == PackageManager.PERMISSION_GRANTED)
						returnValue = R.string.threat_read;
				}
			}
    	} catch (Exception | Error e) {
    		// Any exception or Error, including OutOfMemoryError, gives 0, the same as finding
    		// nothing.
    		returnValue = 0;
    	}

    	return returnValue;
	}

    
    /**
     * Frees memory after scan completes
     */
    final void reset() {
    	initialized = false;
    	
		// Clearing initialized means the next init builds the database and the subject again.
		signatureSource = null;
		scanReport = null;
    }

    /**
     * Initializes the scanner
     * @param context current context
     * @return true if initialized
     */
    final boolean init(Context context) {
    	// Calls after a successful init do nothing and keep the first context.
    	if (initialized)
    		return true;
    	
    	try {
	    	this.context = context;
	    	threatDatabase = new ApkVerifier(this.context);
	    	signatureSource = new SignatureReader(this.context);
			
			//Decrypt expected certificate subject
			byte[] raw = new byte[encryptedKey.length];
			int keyIndex = 0;
			for (byte symbol : encryptedKey)
				raw[keyIndex++] = (byte)(symbol ^ 0xFFFFFF9C);
			// The bytes are Base64-decoded and then read with the platform default charset.
			expectedSubject = new String(Base64Codec.decode(raw));
			initialized = true;
	    	return true;
    	} catch (Exception | Error e) {
    		// initialized stays false, so later scans return 0 and init can be tried again.
    		signatureSource = null;
    		scanReport = null;
    		return false;
    	}
	}
}
