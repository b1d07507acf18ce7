/*
 * Builds GET, POST and DELETE requests, adds the auth, version and app-name headers, and runs them
 * on the client from an HttpClientProvider. POST data becomes a multipart body whose parts depend
 * on the key: listed text keys may carry lists, media keys are file paths, "file" is raw bytes,
 * and anything else is text. toApiException maps failures to ErrorCodeException types, which are
 * either thrown or kept depending on the check flag. The current request is remembered so cancel
 * can abort it, from a separate thread when cancel is called on the main looper.
 */
package com.brinotro.jjg.parent.http;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.entity.Account;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.error.HttpException;
import com.brinotro.jjg.parent.error.UnknownException;
import com.brinotro.jjg.parent.request.ProgressListener;
import com.brinotro.jjg.parent.util.DeviceUtil;
import com.brinotro.jjg.parent.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class HttpRequestSender {

	/**
	 * The request most recently built or sent; cancel and RequestAbortThread abort it.
	 */
	HttpRequestBase currentRequest;
	public long startTime;
	/**
	 * Set by cancel or RequestAbortThread and not cleared afterwards. execute2 passes it to
	 * toApiException, so any failure after a cancel is reported as an UnknownException.
	 */
	boolean aborted = false;
	private ErrorCodeException lastError;
	private HttpClientProvider provider;

	public HttpRequestSender(HttpClientProvider provider) {
		this.provider = provider;

		// Makes sure the provider's client exists before any request calls getClient.
		this.provider.refresh();
	}

	public HttpRequestSender() {
		this(HttpClientManager.getInstance());
	}

	/**
	 * Built once per process in the static block below, and sent with every request.
	 */
	private static String userAgent = null;
	static {
		String device = Build.MANUFACTURER + "-" + Build.MODEL; // deviceName
		String osVersion = Build.VERSION.RELEASE;
		String versionName;
		try {
			String packageName = JJGApp.appContext.getPackageName();
			PackageManager packageManager = JJGApp.appContext.getPackageManager();
			assert packageManager != null;
			PackageInfo pi = packageManager.getPackageInfo(packageName, 0);
			versionName = pi.versionName + "." + pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Fallback version used when package info cannot be read.
			versionName = "1.0.1";
		} catch (NullPointerException e) {
			e.printStackTrace();
			versionName = "1.0.1";
		}
		
		// A version name containing "dev" selects the "dev" channel instead of the channel string
		// resource.
		String channel = versionName.contains("dev") ? "dev" : JJGApp.appContext.getString(R.string.app_channel); // channel
		// Semicolons inside each field become dashes, so the value always splits on ';' into
		// exactly five fields; for example, a model "A;B" is sent as "A-B".
		userAgent = String.format("%1$s;%2$s;%3$s;%4$s;1.1", device.replace(';', '-'),
								osVersion.replace(';', '-'),
								versionName.replace(';', '-'),
								channel.replace(';', '-'));
	}
	
	public final HttpResponse post(String url, Map header, Map data, ProgressListener progressListener) {
		HttpPost httpPost = new HttpPost(url);
		currentRequest = httpPost;
		
		// data must not be null. An empty map sends the POST with no body.
		if (!data.isEmpty()) {
			MultipartUploadEntity mpe = new MultipartUploadEntity(this, progressListener);
			String tmp = null;
			StringBody appender = null;
			for (Object key : data.entrySet()) {
				// For these text keys, a List value becomes one part per element, all under the
				// same name. A non-list value falls through to the checks below.
				if( ((String)((Map.Entry)key).getKey()).equals("id")||((String)((Map.Entry)key).getKey()).equals("name")
						||((String)((Map.Entry)key).getKey()).equals("qa")||((String)((Map.Entry)key).getKey()).equals("email")
						||((String)((Map.Entry)key).getKey()).equals("password")||((String)((Map.Entry)key).getKey()).equals("oldPassword")
						||((String)((Map.Entry)key).getKey()).equals("num")||((String)((Map.Entry)key).getKey()).equals("userNum")
						||((String)((Map.Entry)key).getKey()).equals("groupId")
						){
					if(((Map.Entry)key).getValue() instanceof List){
						for(String s:(List<String>)((Map.Entry)key).getValue()){
							//如果key为数组，将数组中的值一个个put
							appender = StringBody.create(s, "text/plain", Charset.forName("UTF-8"));
							mpe.addPart(((String)((Map.Entry)key).getKey()),appender);
						}
						continue;
					}
				}
				
				// For these media keys the value is a path, and the file at that path is sent as a
				// FileBody part.
				if(((String)((Map.Entry)key).getKey()).equals("pic")||((String)((Map.Entry)key).getKey()).equals("voice")
						||((String)((Map.Entry)key).getKey()).equals("video")
						){
					// pic, voice, video paths will stored into tmp
					tmp = ((Map.Entry)key).getValue().toString();
					mpe.addPart(((String)((Map.Entry)key).getKey()),new FileBody(new File(tmp)));
				} 
				else
					if(((String)((Map.Entry)key).getKey()).equals("file")){
						// file data is uploaded as a byte array
						byte[] data_tmp = (byte[])((Map.Entry)key).getValue();
						ByteArrayBody bytebody=new ByteArrayBody(data_tmp, "file");
						mpe.addPart(((String)((Map.Entry)key).getKey()),bytebody);
					}
					else{
						// Any other value is sent as its toString form, as UTF-8 plain text.
						tmp = ((Map.Entry)key).getValue().toString();
						appender = StringBody.create(tmp, "text/plain", Charset.forName("UTF-8"));
						mpe.addPart(((String)((Map.Entry)key).getKey()),appender);
					}
			}
			
			// Data can be non-empty yet give no parts; for example, {"id": empty list} adds
			// nothing, and the POST then goes without a body.
			if (mpe.getPartCount() > 0) {
				httpPost.setEntity(mpe);
			}
		}
		
		LogUtil.logInfo("HttpPost with URL >>> " + url);
		if (DeviceUtil.isDebuggable()) {
			String dataStr = "";
			for (Object key : data.entrySet()) {
				String name = (String) ((Map.Entry) key).getKey();
				// never write passwords to the log
				String value = name.equals("password") || name.equals("oldPassword")
						? "***" : ((Map.Entry) key).getValue().toString();
				dataStr += name + ": " + value + ", ";
			}
			LogUtil.logInfo("HttpPost with data >>> " + dataStr);
		}
		
		// POSTs are always signed and checked, so any failure is thrown.
		return this.execute2(httpPost, header, true, true);
	}
	
	public final HttpResponse get(String url, Map header, boolean signature, boolean check) {
	    HttpGet httpGet = new HttpGet(url);		
		LogUtil.logInfo("HttpGet with URL >>> " + url);
		
		// The flag is inverted: get(..., true) passes check=false, so a failure is kept in
		// lastError and null is returned instead of thrown.
		return this.execute2(httpGet, header, signature, !check);
	}
	
	public final HttpResponse delete(String url) {
		HttpDelete httpDelete = new HttpDelete(url);
		LogUtil.logInfo("HttpDelete with URL >>> " + url);
		
		return this.execute2(httpDelete, null, true, true);
	}
	
	/**
	 * signature adds the Authorization header when an account is stored. check decides whether a
	 * failure is thrown or only recorded in lastError, with a null return.
	 */
	private HttpResponse execute2(HttpRequestBase request, Map headers, 
			boolean signature, boolean check) {
		HttpResponse response = null;
		
		if (request == null) {
			throw new ErrorCodeException(30000, "Request is null.");
		}
		
		Account account = AccountDao.getCurrentAccount();
		if (signature && account != null) {
			// The HTTP Basic scheme encodes "user:secret"; here the user is the account number and
			// the secret is its token.
			String dataToCode = account.num + ":" + account.token;
			byte[] encode = dataToCode.getBytes();
			String basicAuth = "Basic " + Base64Encoder.encode(encode, encode.length);
			request.setHeader("Authorization", basicAuth);
			LogUtil.logInfo("HttpRequest[" + request.getMethod() + "] with AUTH: " + account.num);
		}

		if (userAgent != null && userAgent.length() > 0) {
			request.setHeader("X-Kmx-Version", userAgent);
		}
		
		request.setHeader("X-Kmx-AppName", "parent");
		
		// Caller headers are set last, and setHeader replaces by name, so they override any header
		// set above.
		if (headers != null) {
			for (Object entry : headers.entrySet()) {
				request.setHeader((String) ((Map.Entry) entry).getKey(), (String) ((Map.Entry) entry).getValue());
			}
		}
		
		// A URL with no host, such as a relative path, is rejected before any connection attempt.
		if (request.getURI().getHost() == null) {
			throw new HttpException(10001, (Exception) null);
		}

		// Set again here because get and delete do not set it themselves, and cancel needs it.
		this.currentRequest = request;
		lastError = null;
		
		try {
			LogUtil.logInfo("HttpRequest with Thread: " + Thread.currentThread().getName() 
					+ "@" + String.valueOf(Thread.currentThread().getId()));
			response = this.provider.getClient().execute(request);
		} catch (NullPointerException npe) {
			request.abort();
			lastError = new HttpException(10001, npe);
		} catch (Exception e) {
			request.abort();
			// After a cancel, aborted is true, so every failure maps to UnknownException;
			// otherwise the failure's type picks the code.
			lastError = toApiException(aborted, e);
		}
		
		if (check && lastError != null) {
			throw lastError;
		}
		
		return response;
	}
	
	/**
	 * Rethrowing the exception lets the catch clauses select by type. Their order matters:
	 * SSLException, SocketTimeoutException, ConnectTimeoutException, ClientProtocolException,
	 * InterruptedIOException, UnknownHostException and SocketException are all IOException
	 * subtypes and must come before IOException. The two timeout types must also come before their
	 * parent InterruptedIOException.
	 */
	public static ErrorCodeException toApiException(Boolean isNetError, Exception exception) {
		ErrorCodeException err = null;
		if (isNetError) {
			err = new UnknownException(exception);
		} else {
			try {
				throw exception;
			} catch (IllegalStateException e) {
				err = new HttpException(10001, e);
			} catch (IllegalArgumentException e) {
				err = new HttpException(10001, e);
			} catch (SSLException e) {
				err = new HttpException(10002, e);
			} catch (SocketTimeoutException e) {
				err = new HttpException(10003, e);
			} catch (ConnectTimeoutException e) {
				err = new HttpException(10003, e);
			} catch (ClientProtocolException e) {
				err = new HttpException(10005, e);
			} catch (InterruptedIOException e) {
				err = new HttpException(10003, e);
			} catch (UnknownHostException e) {
				err = new HttpException(10001, e);
			} catch (SocketException e) {
				err = new HttpException(10006, e);
			} catch (IOException e) {
				err = new HttpException(10005, e);
			} catch (OutOfMemoryError e) {
				System.gc();
				err = new ErrorCodeException(70000, e);
			} catch (NullPointerException e) {
				err = new HttpException(10001, e);
			} catch (SecurityException e) {
				err = new HttpException(10001, e);
			} catch (ErrorCodeException e) {
				// An ErrorCodeException is returned unchanged, keeping its own code.
				err = e;
			} catch (Exception e) {
				// Any type not listed above gets a general error code.
				err = new ErrorCodeException(30000, e);
			}
		}
		return err;
	}
	
	/**
	 * Does nothing if there is no request or it is already aborted. Off the main looper it aborts
	 * inline; on the main looper a RequestAbortThread does it, so closing the connection does not
	 * run on that thread.
	 */
	public final void cancel() {
		try {
			if (currentRequest != null && !currentRequest.isAborted()) {
				if (Looper.myLooper() != Looper.getMainLooper()) {
					currentRequest.abort();
					aborted = true;
				} else {
					new RequestAbortThread(this).start();
				}
			}
		} catch (AssertionError e) {
			// Failures while aborting are ignored, so cancel never throws.
			;
		} catch (Exception e) {
			;
		}
	}
	
	public final boolean isAborted() {
		return this.aborted;
	}
}
