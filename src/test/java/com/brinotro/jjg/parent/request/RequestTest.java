/*
 * Runs the app's request classes against a local ApiServer: sign-in, signed profile calls, error
 * codes, and a file upload read back through a download. codeOf turns a request's outcome into a
 * number, 0 on success and the ErrorCodeException's code otherwise, so a sequence of calls can be
 * checked as plain values. Each test gets a fresh server.
 */
package com.brinotro.jjg.parent.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brinotro.jjg.parent.Host;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.entity.Profile;
import com.brinotro.jjg.parent.error.ErrorCodeException;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ApiServer;

/** The HTTP request path against the API stand-in: multipart bodies, auth, error codes, uploads. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {
	ApiServer server;

	@Before
	public void start() {
		server = Host.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	static int codeOf(BaseRequest request) {
		try {
			request.execute(null);
			return 0;
		} catch (ErrorCodeException e) {
			return e.getErrorCode();
		}
	}

	@Test
	public void signedRequestsCarryTheAccountAndErrorsTheirStatus() {
		// A wrong password and a profile fetch without a successful sign-in both give 401. Only
		// after a correct sign-in does the account 100002 get stored.
		assertEquals(401, codeOf(SignRequest.signIn("100002", "wrong-password")));
		assertEquals(401, codeOf(ProfileRequest.fetch()));
		assertEquals(0, codeOf(SignRequest.signIn("100002", "liumin2024")));
		assertEquals("100002", AccountDao.getAccountNum());
		ProfileRequest.fetch().execute(null);
		Profile profile = ProfileDao.getCurrentProfile();
		profile.sig = "周末去公园";
		// The changed signature is sent with update and read back by a fresh fetch, so the check
		// sees what came back from the server.
		ProfileRequest.update(profile).execute(null);
		ProfileRequest.fetch().execute(null);
		assertEquals("周末去公园", ProfileDao.getCurrentProfile().sig);
	}

	@Test
	public void uploadGoesInChunksAndDownloadsTheSameBytes() throws Exception {
		SignRequest.signIn("100002", "liumin2024").execute(null);
		// The file-server sign-in runs after the account sign-in and before the upload.
		SignInRequest fileServer = new SignInRequest();
		fileServer.execute(null);
		// 250 KiB of bytes from the fixed seed 7, so every run uploads the same content.
		byte[] bytes = new byte[250 * 1024];
		new Random(7).nextBytes(bytes);
		File voice = File.createTempFile("voice", ".amr");
		Files.write(voice.toPath(), bytes);
		FileUploadTask upload = new FileUploadTask(97, voice.getPath(), 4, 0, null, 0);
		upload.execute(null);
		JSONObject result = upload.getResponse();
		File copy = File.createTempFile("copy", ".amr");
		// createTempFile reserves a unique name; deleting the file lets the download create it
		// from nothing.
		copy.delete();
		new ResumableDownload(result.getString("url"), copy.getPath(), null).execute(null);
		assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
		try {
			// The constructor itself throws for a missing file, before any execute, and the check
			// is made by class name.
			new FileUploadTask(97, new File(voice.getParent(), "missing.amr").getPath(), 4, 0, null, 0);
			fail();
		} catch (Exception e) {
			assertEquals("java.io.FileNotFoundException", e.getClass().getName());
		}
	}
}
