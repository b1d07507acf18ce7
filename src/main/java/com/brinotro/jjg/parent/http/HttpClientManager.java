/*
 * Holds one process-wide DefaultHttpClient and rebuilds it when the proxy host changes. The
 * constructor fixes the scheme registry (plain http on 80, https on 443 through
 * CustomSSLSocketFactory) and the two interceptors. refresh runs under a shared lock: if
 * markNetworkChanged has flagged a change, it reads the system proxy, and if no client is
 * configured it builds a new connection manager and client with timeouts, pool limits and the
 * proxy route. getClient returns whatever refresh last built, so refresh must run before the first
 * request; HttpRequestSender's constructor does this.
 */
package com.brinotro.jjg.parent.http;

import android.net.Proxy;

import com.brinotro.jjg.parent.util.LogUtil;
import com.brinotro.jjg.parent.util.NetworkUtil;

import java.security.KeyStore;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientManager implements HttpClientProvider {

	/**
	 * Static lock used by both refresh and markNetworkChanged, so a flag update cannot interleave
	 * with a rebuild.
	 */
	private static final Object LOCK = new Object();
	private static final HttpClientManager instance = new HttpClientManager();	
	private DefaultHttpClient client;	
	/**
	 * False until the first refresh and again whenever the proxy host changes; refresh builds a
	 * new client while it is false.
	 */
	private boolean configured = false;
	
	/**
	 * Starts true so that the first refresh reads the proxy settings.
	 */
	private boolean networkChanged = true;
	private String proxyHost = "";
	/**
	 * Package-visible so CustomSSLSocketFactory can use it as its fallback port; -1 means no
	 * proxy.
	 */
	int proxyPort = -1;
	
	private SchemeRegistry schemeRegistry;
	private HttpRequestInterceptor requestInterceptor;
	private HttpResponseInterceptor responseInterceptor;
	
	protected HttpClientManager() {
		// register plain http and https with the custom SSL factory
		try {
			schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			String type = KeyStore.getDefaultType();
			KeyStore trustStore = KeyStore.getInstance(type);
			// Loading with nulls gives an empty key store, which only satisfies the parent
			// SSLSocketFactory constructor; CustomSSLSocketFactory checks trust through its own
			// context.
			trustStore.load(null, null);
			SSLSocketFactory sf = new CustomSSLSocketFactory(this, trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			schemeRegistry.register(new Scheme("https", sf, 443));
		} catch (Exception e) {
			e.printStackTrace();
			// Without the registry no client can be built. Because the instance is created in a
			// static initializer, this failure surfaces as an ExceptionInInitializerError on first
			// use of the class.
			throw new RuntimeException();
		}
		
		requestInterceptor = new RequestInterceptor(this);
		responseInterceptor = new ResponseInterceptor(this);
	}
	
	public static HttpClientManager getInstance() {
		return instance;
	}
	
	/**
	 * Protected so subclasses can change it. It serves as both the connect and read timeout (15000
	 * ms here), and the pool wait is twice this value.
	 */
	protected int getTimeout() {
		return 15 * 1000;
	}

	@Override
	public final void refresh() {
		synchronized (LOCK) {
			
			if (networkChanged) {
				networkChanged = false;
				String proxyHost = null;
				int proxyPort = 0;
				// On Wi-Fi the host stays null, so the check below switches to the no-proxy values
				// "" and -1.
				if (!NetworkUtil.isWifiConnected()) {
					proxyHost = Proxy.getDefaultHost();
					proxyPort = Proxy.getDefaultPort();
				}
				if (proxyHost == null) {
					proxyHost = "";
					proxyPort = -1;
				}
				// Only a change of host forces a rebuild; a new port with the same host is not
				// stored.
				if (!proxyHost.equals(this.proxyHost)) {
					this.proxyHost = proxyHost;
					this.proxyPort = proxyPort;
					configured = false;
				}
				
				LogUtil.logDebug("Host: " + this.proxyHost + ", port: " + this.proxyPort);
			} else {
				LogUtil.logDebug("network not changed.");
			}
			
			if (!configured) {
				HttpParams params = new BasicHttpParams();

				// Set the timeout in milliseconds until a connection is established.
				HttpConnectionParams.setConnectionTimeout(params, getTimeout());
				// Set the default socket timeout (SO_TIMEOUT) 
				// in milliseconds which is the timeout for waiting for data.
				HttpConnectionParams.setSoTimeout(params, getTimeout());
				HttpConnectionParams.setSocketBufferSize(params, 1024);
				
				// connection parameters
				ConnManagerParams.setMaxTotalConnections(params, 1000);
				// Maximum wait for a free pooled connection: 2 × 15000 = 30000 ms with the default
				// timeout.
				ConnManagerParams.setTimeout(params, getTimeout() * 2);
				ConnManagerParams.setMaxConnectionsPerRoute(params, new MaxConnPerRoute(this));
				
				// proxy
				if (proxyHost.length() > 0) {
					params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, proxyPort));
				}
				
				ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
				client = new DefaultHttpClient(cm, params);
				configured = true;
				
				// Added to every rebuilt client, because each new DefaultHttpClient starts without
				// these interceptors.
				client.addRequestInterceptor(requestInterceptor);
				client.addResponseInterceptor(responseInterceptor);
			}
		}
	}
	
	public final void markNetworkChanged() {
		synchronized (LOCK) {
			networkChanged = true;
		}
	}
	
	@Override
	public final DefaultHttpClient getClient() {
		return this.client;
	}
}
