/*
 * One zone-list row. A negative countryCode marks a section header whose section is the letter;
 * any other value is a zone row.
 */
package com.fenvolin.rekber.act;

public class SelectZoneActitvity$ZoneItem
{
    public String name;
    public int countryCode;
    public String section;
    public String alternateName;
    final SelectZoneActitvity activity;

    public SelectZoneActitvity$ZoneItem(SelectZoneActitvity activity){
        this.activity = activity;
    }
}
