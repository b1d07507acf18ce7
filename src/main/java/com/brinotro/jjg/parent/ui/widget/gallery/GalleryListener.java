package com.brinotro.jjg.parent.ui.widget.gallery;

/**
 * Marks the owner of a FilePagerAdapter's pages; it declares no events.
 */
public interface GalleryListener {
}
