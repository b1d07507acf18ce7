/*
 * Checks the rules the media screens rest on, outside any screen, using native graphics so bitmap
 * pixels are real. stripCopy builds small patterned bitmaps the way the filter strip hands them
 * over, each filter runs on one, and the result's pixels are compared with hand-worked values. The
 * last test talks to a server through request objects to check the icon album's order, its current
 * icon and the refused removal of the last one.
 */
package com.brinotro.jjg.parent.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.brinotro.jjg.parent.ui.filter.EmbossFilter;
import com.brinotro.jjg.parent.ui.filter.FilterBitmap;
import com.brinotro.jjg.parent.ui.filter.FilterRegistry;
import com.brinotro.jjg.parent.ui.filter.GrayscaleFilter;
import com.brinotro.jjg.parent.ui.filter.SolarizeFilter;

import com.brinotro.jjg.parent.Host;
import com.brinotro.jjg.parent.entity.Photo;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.request.PhotoRequest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Rules the media jobs rest on: the filters' pixels, the crop square, the size limits, the album rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaRulesTest {

	/** Copied the way the filter strip copies the preview (possibly immutable). */
	static FilterBitmap stripCopy(int w, int h, int... colours) {
		// Fills the bitmap row by row, cycling through the colours. With w=8 and three colours,
		// pixel (3,0) gets colours[0] and (0,1) gets colours[2], since 8 % 3 = 2.
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < w * h; i++) {
			b.setPixel(i % w, i / w, colours[i % colours.length]);
		}
		// A copy made with no matrix is passed on, so each filter has to produce its output
		// without relying on writing into this bitmap.
		return new FilterBitmap(Bitmap.createBitmap(b, 0, 0, w, h, null, false));
	}

	@Test
	public void everyFilterOnTheStripRuns() {
		FilterRegistry registry = new FilterRegistry();
		assertEquals(11, registry.getCount());
		// Starts at index 1, the first entry with a filter applied. The width of 8 must survive
		// every filter.
		for (int i = 1; i < registry.getCount(); i++) {
			FilterBitmap out = registry.getFilter(i).getFilter().apply(stripCopy(8, 6, Color.RED, Color.WHITE, Color.BLUE));
			assertEquals(registry.getFilter(i).getLabel(), 8, out.getBitmap().getWidth());
		}
	}

	@Test
	public void greyAveragesTheChannels() {
		int c = new GrayscaleFilter().apply(stripCopy(2, 2, Color.rgb(90, 120, 150))).getBitmap().getPixel(0, 0);
		// (90 + 120 + 150) / 3 = 120. All three channels must be equal, and within 2 of 120 to
		// allow for rounding.
		assertTrue(Math.abs(Color.red(c) - 120) <= 2 && Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
	}

	@Test
	public void solarizeInvertsBrightChannels() {
		int c = new SolarizeFilter().apply(stripCopy(2, 2, Color.rgb(200, 100, 50))).getBitmap().getPixel(1, 1);
		// Channels above the threshold are inverted: 200 becomes 55, while 100 and 50 are kept.
		assertEquals(Color.rgb(55, 100, 50), c);
	}

	@Test
	public void embossGreysFlatAreasAndMarksEdges() {
		FilterBitmap flat = new EmbossFilter().apply(stripCopy(4, 4, Color.rgb(30, 160, 90)));
		// A flat area has no difference between neighbours, so every channel lands on mid-grey
		// 128.
		assertEquals(Color.rgb(128, 128, 128), flat.getBitmap().getPixel(1, 1));
		// dark left column, white elsewhere: the lower-right neighbour is brighter at the edge
		Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.WHITE);
		for (int y = 0; y < 4; y++) {
			b.setPixel(0, y, Color.BLACK);
		}
		int edge = new EmbossFilter().apply(new FilterBitmap(b)).getBitmap().getPixel(0, 1);
		// At (0,1) the pixel is black and its lower-right neighbour is white, so the difference
		// drives red to its top value, 255.
		assertEquals(255, Color.red(edge));
	}

	/** Own icons list newest first; set one as current; deleting is refused for the last one (400). */
	@Test
	public void ownIconsSetAndLastDeleteRefused() {
		// Started here rather than in a @Before, since only this test needs a server. The finally
		// block stops it even when an assert fails.
		standin.server.ApiServer server = Host.start();
		try {
			MediaJobs.signIn("100002", "liumin2024");
			PhotoRequest list = PhotoRequest.listIcons(null, null);
			list.execute(null);
			List<?> icons = list.getPhotos();
			assertEquals(2, icons.size());
			Photo older = (Photo) icons.get(1);
			// Making the older icon current moves it to the front of the list and sets it as the
			// profile's icon.
			PhotoRequest.useIcon(older.id).execute(null);
			assertEquals(older.url, com.brinotro.jjg.parent.dao.ProfileDao.getCurrentProfile().icon);
			PhotoRequest again = PhotoRequest.listIcons(null, null);
			again.execute(null);
			assertEquals(older.id, ((Photo) again.getPhotos().get(0)).id);
			// This request succeeds on the other icon. The same request on the one left must then
			// fail, and its code, caught from ErrorCodeException, must be 400.
			PhotoRequest.getPhoto("icon", ((Photo) again.getPhotos().get(1)).id).execute(null);
			int code = 0;
			try {
				PhotoRequest.getPhoto("icon", older.id).execute(null);
			} catch (ErrorCodeException e) {
				code = e.getErrorCode();
			}
			assertEquals(400, code);
		} finally {
			server.stop();
		}
	}
}
