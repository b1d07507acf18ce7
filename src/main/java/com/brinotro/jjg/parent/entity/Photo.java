/*
 * Plain holder for a photo's id, url, owner, album and timestamps, without column annotations.
 */
package com.brinotro.jjg.parent.entity;

import java.util.Calendar;

public class Photo extends AbstractEntity {

    public String id;
    
    public String url;
    
    public String owner;
    
    public String albumId;
    
    public Calendar createAt;
    
    public Calendar lastModified;
    
}
