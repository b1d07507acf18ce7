/*
 * Holds the cover-icon screen for the gallery widget's listener interface and declares no handlers
 * of its own.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.widget.gallery.GalleryListener;

final class CoverIconGalleryListener implements GalleryListener {
  final GalleryCoverIconActivity activity;

  CoverIconGalleryListener(GalleryCoverIconActivity activity) {
    this.activity = activity;
  }

}
