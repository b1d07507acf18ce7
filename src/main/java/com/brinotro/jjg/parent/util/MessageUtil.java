/*
 * Builds and parses the string IDs that order message items, finds and places items in lists kept
 * in descending ID order using binary search, and hashes text to uppercase MD5 hex. Placeholder
 * IDs are ten 'f' characters followed by a 14-digit sequence. Suffixed IDs are a 14-digit
 * sequence, an underscore and a suffix, and the parse and extract methods read those fixed
 * positions back. The MD5 digest is one shared instance used under a lock. It also reads the
 * current profile's class ID and keeps a per-file-name sha1 string in private preferences.
 */
package com.brinotro.jjg.parent.util;

import android.content.SharedPreferences;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.entity.MessageStoreItem;
import com.brinotro.jjg.parent.error.ErrorCodeException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public final class MessageUtil {
    /**
     * Built once when the class loads and shared by every md5Hex call, which is why md5Hex
     * synchronizes on it.
     */
    private static MessageDigest messageDigest = createMd5Digest();
    private static final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Builds the combin id.
     * 
     * @param sequence the id
     */
    public static final String buildCombinId(long sequence) {
        // Pads the sequence to 14 digits after the ten 'f' characters, so 42 gives
        // "ffffffffff00000000000042" (24 chars); with the fixed prefix and width, string order of
        // these IDs follows numeric order for non-negative sequences of up to 14 digits.
        return String.format("%s%014d", "ffffffffff", sequence);
    }
    
    /**
     * Check if an ID is a placeholder id
     * @param id the ID to check
     * @return true if the ID is a placeholder ID
     */
    public static final boolean isPlaceholderId(String id) {
    	// Only the ten-character prefix is checked; a null id throws NullPointerException.
    	return id.startsWith("ffffffffff");
    }
    
    /**
     * Parse the sequence number that follows the placeholder prefix
     * @param sequenceIdWithSuffix the ID to parse
     * @return the sequence number, or -1 if it cannot be parsed
     */
    public static long parseIdSuffix(String sequenceIdWithSuffix) {
    	// Skips the ten-character prefix and parses the rest, so "ffffffffff00000000000042" yields
    	// 42, while null, short or non-numeric input yields -1.
    	if (sequenceIdWithSuffix == null || sequenceIdWithSuffix.length() < 14) {
    		return -1;
    	}
    	String suffix = sequenceIdWithSuffix.substring(10);
    	long result = -1;
    	try {
			result = Long.parseLong(suffix);
		} catch (NumberFormatException e) {}
		return result;
    }

    public static String buildCombinIdWithSuffix(long sequenceId, String suffix) {
    	// The sequence is zero-padded to 14 digits before the underscore, so 7 and "abc" give
    	// "00000000000007_abc"; parseIdPrefix and extractIdSuffix depend on that fixed width.
    	return String.format("%s_%s", String.format("%014d", sequenceId), suffix);
    }
    
    public static long parseIdPrefix(String sequenceIdWithSuffix) {
    	if (sequenceIdWithSuffix == null || sequenceIdWithSuffix.length() < 14) {
    		return -1;
    	}
    	// Reads the 14 digits ahead of the underscore, so "00000000000007_abc" yields 7.
    	String prefix = sequenceIdWithSuffix.substring(0, 14);
    	long result = -1;
    	try {
			result = Long.parseLong(prefix);
		} catch (NumberFormatException e) {}
		return result;
    }

    /**
     * Extract the ID.
     *
     * @param sequenceIdWithSuffix the ID with suffix
     * @return the string
     */
    public static String extractIdSuffix(String sequenceIdWithSuffix) {
        // Index 15 skips the 14 digits and the underscore, so "00000000000007_abc" yields "abc"; a
        // string of exactly 15 chars yields an empty string.
        return sequenceIdWithSuffix != null && sequenceIdWithSuffix.length() >= 15 ? sequenceIdWithSuffix.substring(15) : null;
    }

    /**
     * Performs binary search to get position of the target item in a list sorted in descending order
     * @param combinId the combin id to find
     * @param messageStoreItems the items to search
     * @return the index, or -1 if not found
     */
    public static int indexOfCombinId(final String combinId, final ArrayList<MessageStoreItem> messageStoreItems) {
    	int first = 0;
    	int last = messageStoreItems.size()-1;
    	while (first <= last) {
    		int mid = (first+last)/2;
    		// The list must be in descending combinId order: when the middle ID is smaller than
    		// the target, a match can only lie earlier, so the upper bound moves down.
    		int comp = messageStoreItems.get(mid).combinId.compareTo(combinId);
    		if(comp < 0){
    			last = mid-1;
    		} else if (comp > 0){
    			first=mid+1;
    		} else {
    			return mid;
    		}
    	}
    	return -1;
    }

    public static int insertionIndexOfCombinId(final String combinId, final ArrayList<MessageStoreItem> messageStoreItems) {
    	int size = messageStoreItems.size();
    	if (size == 0) {
    		return 0;
    	}
    	int last = size - 1;
    	// A target above the first (largest) ID goes in front, and one below the last (smallest)
    	// goes at the end, without searching.
    	if (messageStoreItems.get(0).combinId.compareTo(combinId) < 0) {
    		return 0;
    	} else if(messageStoreItems.get(last).combinId.compareTo(combinId) > 0){
    		return messageStoreItems.size();
    	}

    	int first = 0;
    	int mid = 0;
    	while (first <= last) {
    		mid = (first+last)/2;
    		int comp = messageStoreItems.get(mid).combinId.compareTo(combinId);
    		if(comp < 0){
    			last = mid-1;
    		} else if (comp > 0){
    			first = mid+1;
    		} else {
    			// An equal ID places the new item right after that match.
    			return mid+1;
    		}
    	}
    	// With no match, first ends at the slot that keeps descending order: for IDs "9","5","1"
    	// and target "3", mid 1 ("5" > "3") sets first to 2, mid 2 ("1" < "3") sets last to 1, and
    	// 2 is returned.
    	return first;
    }

    private static MessageDigest createMd5Digest() {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new ErrorCodeException(30000, e);
        } catch (NullPointerException e) {
            throw new ErrorCodeException(30000, e);
        }
        return messageDigest;
    }

    /**
     * Md5 hex.
     * 
     * @param message the message
     * @return the string
     */
    public static String md5Hex(String message) {
        try {
            byte[] raw;
            // update and digest must run as one step on the shared digest, and digest resets it
            // for the next caller.
            synchronized (messageDigest) {
                messageDigest.update(message.getBytes("UTF-8"));
                raw = messageDigest.digest();
            }

            char[] digest = new char[32];
            // Each of the 16 digest bytes becomes two uppercase hex chars, high nibble first, so
            // byte 0xAB gives "AB" and 0x0F gives "0F".
            for (int i = 0; i < 16; i++) {
                digest[i * 2] = hexDigits[(raw[i] & 0xf0) >> 4];
                digest[i * 2 + 1] = hexDigits[raw[i] & 0x0f];
            }

            return new StringBuilder().append(digest).toString();
        } catch (Exception e) {
            throw new ErrorCodeException(30000, e);
        }
    }

    public static List getClassIds() {
        List classIds = new ArrayList();
        
        // Yields a one-element list when the current profile has a non-empty class ID, otherwise
        // an empty list.
        String classId = ProfileDao.getCurrentProfile().classId;
        if (classId != null && classId.length() > 0) {
            classIds.add(classId);
        }
        
        return classIds;
    }

    public static String getDownloadFileName(String filename) {
        if (filename == null) {
            return null;
        }
        // Mode 0 is private preferences under the same name saveDownloadFileName writes to; the
        // lookup returns null if nothing was stored for this file name.
        SharedPreferences settings =
                JJGApp.appContext
                        .getSharedPreferences(
                                "com.brinotro.jjg.download_file_name",
                                0);
        if (settings == null) {
            return null;
        }
        return settings.getString(filename, null);
    }

    public static void saveDownloadFileName(String filename, String sha1) {
        if (filename == null || sha1 == null) {
            return;
        }

        SharedPreferences settings =
                JJGApp.appContext
                        .getSharedPreferences(
                                "com.brinotro.jjg.download_file_name",
                                0);
        if (settings == null) {
            return;
        }
        SharedPreferences.Editor editor = settings.edit();
        // commit writes synchronously, so a following getDownloadFileName sees the new value.
        editor.putString(filename, sha1).commit();
    }

}
