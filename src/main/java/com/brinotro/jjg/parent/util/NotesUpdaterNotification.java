/*
 * Parcelable notice about note updates carrying a code, an update type, a token, flags, an
 * acknowledgement flag and a list of per-note items. CREATOR rebuilds it from a parcel, and
 * toString renders a readable block.
 */
package com.brinotro.jjg.parent.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.StringWriter;
import java.util.List;

public class NotesUpdaterNotification implements Parcelable {
    public int				code;
    public UpdateType	    updateType;
    public int				token;
    public List <NotesUpdaterNotificationItem>		items;
    public int				updateFlags;
    public Boolean ackRequired;
    
    public int describeContents()
    {
        return 0;
    }

    /**
     * Fields are written in a fixed order that the reading side must follow. updateType and
     * ackRequired must be set before writing, and ackRequired is stored as 1 or 0.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(code);
        dest.writeInt(updateType.getCode());
        dest.writeInt(token);
        dest.writeList(items);
        dest.writeInt(updateFlags);
        if(!ackRequired)
            dest.writeInt(0);
        else
            dest.writeInt(1);
    }
    
    public static final Parcelable.Creator CREATOR = new NotesUpdaterNotificationCreator();

    public String toString() 
    {
    	StringWriter buffer = new StringWriter();
    	try
    	{
    		String lineFormat = "NotesUpaterNotification {\n" +
    	    					"   code: %d\n" +
    	    					"   updateType: %d\n" +
    	    					"   token: %d\n" +
    	    					"   updateFlags: %d\n";
    	    					
	    	buffer.write(String.format(lineFormat, code, updateType.getCode(), token, updateFlags));
			// Items are printed only when the list is present, one indented line each.
			if(items != null)
			{
				buffer.write("  items: {\n");
				for(NotesUpdaterNotificationItem item : items)
				{
					buffer.write("\t\t");
					buffer.write(item.toString());
					buffer.write("\n");
				}
				buffer.write("    }\n");
			}
			buffer.write("}\n");
			
			return buffer.toString();
    	}
    	finally 
    	{    		
    		IoUtil.closeQuietly(buffer);
    	}
    }
}
