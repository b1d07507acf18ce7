/*
 * Supplies TLS sockets for the "https" scheme of the HttpClientManager's registry. It builds them
 * from its own TLS context, whose only trust manager is a DelegatingTrustManager, rather than from
 * the truststore passed to the parent constructor. Layered sockets use the owning manager's proxy
 * port when none is given, and each one is hostname-checked before it is returned.
 */
package com.brinotro.jjg.parent.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class CustomSSLSocketFactory extends SSLSocketFactory{

	final HttpClientManager owner;
	final SSLContext sslContext;
	
	public CustomSSLSocketFactory(HttpClientManager owner, 
			KeyStore truststore) 
					throws KeyManagementException, KeyStoreException,
					NoSuchAlgorithmException, UnrecoverableKeyException {
		super(truststore);

		this.owner = owner;
		this.sslContext = SSLContext.getInstance("TLS");
		TrustManager customTrustManager = new DelegatingTrustManager();
		this.sslContext.init(null, new TrustManager[]{ customTrustManager }, null);
	}

	@Override
	public final Socket createSocket(Socket socket, String host,
			int port, boolean autoClose) throws IOException {
		// A port of -1 means the caller gave none. The owner's package-visible proxyPort fills it
		// in, and that is also -1 when refresh found no proxy host.
		if (port == -1) {
			port = owner.proxyPort;
		}
		SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// Runs after the socket is created, using the verifier HttpClientManager installs. A
		// mismatch throws out of verify, so the socket is not returned.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}
	
	@Override
	public final Socket createSocket() throws IOException {
		return this.sslContext.getSocketFactory().createSocket();
	}
}
