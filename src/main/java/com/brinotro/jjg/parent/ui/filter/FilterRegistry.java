/*
 * Builds the fixed, ordered list of filter choices: each FilterItem gets a localized label, a
 * preview drawable id and an ImageFilter. getFilter and getCount expose the eleven entries by
 * index.
 */
package com.brinotro.jjg.parent.ui.filter;

import android.content.res.Resources;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;

public final class FilterRegistry {
    /**
     * Must stay above filters, because field initializers run in textual order and the array reads
     * this field. It also needs JJGApp.appContext to be set before construction.
     */
    Resources resources = JJGApp.appContext.getResources();

    /**
     * Index 0 has no filter, so code that applies the filter of getFilter(i) must handle null. The
     * array order is the index order that callers see.
     */
    private FilterItem[] filters = {
                    new FilterItem(resources.getString(R.string.allimages), R.drawable.all_images,
                            null),
                    new FilterItem(resources.getString(R.string.grey), R.drawable.decoherence,
                            new GrayscaleFilter()),
                    new FilterItem(resources.getString(R.string.old_photo), R.drawable.retro,
                            new RetroFilter()),
                    new FilterItem(resources.getString(R.string.cold), R.drawable.cold, new CoolFilter()),
                    new FilterItem(resources.getString(R.string.Reddish), R.drawable.reddish,
                            new TintFilter()),
                    new FilterItem(resources.getString(R.string.brown), R.drawable.brown,
                            new SepiaFilter()),
                    new FilterItem(resources.getString(R.string.fade), R.drawable.fade,
                            new FadeFilter()),
                    new FilterItem(resources.getString(R.string.old), R.drawable.old,
                            new VintageFilter()),
                    new FilterItem(resources.getString(R.string.stereo), R.drawable.stereo,
                            new EmbossFilter()),
                    new FilterItem(resources.getString(R.string.backlit), R.drawable.backlit,
                            new SolarizeFilter()),
                    new FilterItem(resources.getString(R.string.scatter), R.drawable.scatter,
                            new ScatterFilter()) };

    /**
     * Valid indexes are 0 to getCount() - 1, that is 0 to 10; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public final FilterItem getFilter(int index) {
        return filters[index];
    }

    public final int getCount() {
        return filters.length;
    }
}
