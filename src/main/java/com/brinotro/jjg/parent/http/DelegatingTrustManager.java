/*
 * Wraps the platform's default X509 trust manager and forwards server chain checks and the
 * accepted-issuer list to it. The constructor sets the delegate once from the default factory, and
 * the check methods only read it afterwards.
 */
package com.brinotro.jjg.parent.http;

import java.security.KeyStore;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class DelegatingTrustManager implements X509TrustManager {

	private X509TrustManager delegate;
	
	public DelegatingTrustManager() {
		try {
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
					TrustManagerFactory.getDefaultAlgorithm());
			// Passing a null KeyStore makes the factory use the platform's default trust store.
			trustManagerFactory.init((KeyStore) null);
			TrustManager tms[] = trustManagerFactory.getTrustManagers();
			for (TrustManager tm : tms) {
				if (tm instanceof X509TrustManager) {
					// There is no break, so if the factory returns several X509 managers, the last
					// one becomes the delegate.
					delegate = (X509TrustManager) tm;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		// The delegate throws CertificateException when the chain is not trusted, which aborts the
		// handshake.
		delegate.checkServerTrusted(chain, authType);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		return this.delegate.getAcceptedIssuers();
	}
}
