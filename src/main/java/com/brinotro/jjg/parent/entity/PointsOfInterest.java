/*
 * Table row for a named place in poi_temp, holding its address and its float latitude and
 * longitude.
 */
package com.brinotro.jjg.parent.entity;

import com.brinotro.jjg.parent.annotation.Column;
import com.brinotro.jjg.parent.annotation.Table;

@Table(name = "poi_temp")
public class PointsOfInterest extends AbstractEntity{
    @Column
    public String name;
    
    @Column
    public float latitude;
    @Column
    public float longitude;
    
    @Column
    public String address;
    
}
