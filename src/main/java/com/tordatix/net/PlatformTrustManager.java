/*
 * Wraps the platform's default X509 trust manager and forwards every client check, server check
 * and accepted-issuer query to it unchanged. The constructor builds a TrustManagerFactory with the
 * default algorithm and takes the first X509TrustManager it returns, failing with
 * KeyStoreException when there is none.
 */
package com.tordatix.net;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/** 
 * Checks certificates against the platform's default trust store. 
 */  
class PlatformTrustManager implements X509TrustManager {  
	private final X509TrustManager platformManager;

	PlatformTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory use the system's default trust store.
		factory.init((KeyStore) null);
		X509TrustManager found = null;
		for (TrustManager manager : factory.getTrustManagers()) {
			// The found == null test keeps the first match when the factory returns several
			// managers.
			if (found == null && manager instanceof X509TrustManager) {
				found = (X509TrustManager) manager;
			}
		}
		if (found == null) {
			throw new KeyStoreException("No X509TrustManager available");
		}
		platformManager = found;
	}
          
	@Override  
    public void checkClientTrusted(X509Certificate[] chain, String authType)  
            throws CertificateException {
		// Throws CertificateException whenever the platform manager rejects the chain.
		platformManager.checkClientTrusted(chain, authType);
	}  
    @Override  
    public void checkServerTrusted(X509Certificate[] chain, String authType)  
            throws CertificateException {
		platformManager.checkServerTrusted(chain, authType);
	}  
    @Override  
    public X509Certificate[] getAcceptedIssuers() {  
        return platformManager.getAcceptedIssuers();  
    }  
  
}
