/*
 * Shows a scrollable list of zones built from LoginRegistActivity.zoneInfos, grouped under header
 * rows, next to a column of index letters. onCreate injects the views, builds the rows through
 * buildZoneList, gives them to the zone adapter, and sets navAdapter on navList. A tap on navList
 * reaches scrollToLetter, which reads the letterIndex map filled by buildZoneList to move the
 * list. A tapped zone is copied into the static selectedZone, which onCreate clears first.
 */
package com.fenvolin.rekber.act;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.BaseAdapter;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.fenvolin.youshop.activity.BaseActivity;
import com.fenvolin.youshop.util.Timber;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectZoneActitvity extends BaseActivity{

    //store zone info
    public static SelectZoneActitvity$ZoneItem selectedZone = null;

    ListView zoneList;
    ListView navList;
    Toolbar toolbar;
    /**
     * Maps each section letter to the list row of its header, filled while buildZoneList runs.
     */
    HashMap<String, Integer> letterIndex;


    /**
     * Position 0 is the star entry, which scrollToLetter always sends to row 0 without a lookup.
     */
    static String[] navLetters = {"★", "A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z"};

    BaseAdapter navAdapter = new SelectZoneActitvity$1(this);

    /**
     * Turns a tap on the letter column into a list jump: position indexes navLetters, and that
     * letter is looked up in letterIndex to get the row of its header.
     */
    void scrollToLetter(int position){
        String letter = navLetters[position];
        int index = 0;
        // A letter no zone starts with has no header row and keeps row 0.
        if(position > 0 && letterIndex.containsKey(letter)){
            index = letterIndex.get(letter);
        }
        Timber.log("navi click " + position + " index " + index + " k " + letter);
        zoneList.setSelection(index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903087);
        ButterKnife.inject(this);
        // Cleared on every create, so a choice from an earlier visit does not remain if the user
        // leaves without tapping a zone.
        selectedZone = null;
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(2130837619);
        getSupportActionBar().setTitle(2131558440);
        SelectZoneActitvity$ZoneListAdapter adapter = new SelectZoneActitvity$ZoneListAdapter(this, this);
        adapter.addItems(buildZoneList());
        zoneList.setAdapter(adapter);
        navList.setAdapter(navAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Assumes zoneInfos is already grouped by index, because a header row is added each time index
     * differs from the previous entry, compared ignoring case.
     */
    private ArrayList<SelectZoneActitvity$ZoneItem> buildZoneList(){
        ArrayList<SelectZoneActitvity$ZoneItem> items = new ArrayList<>();
        try{
            letterIndex = new HashMap<>();
            String previousIndex = "";
            int headerCount = 0;
            for(int i = 0; i < LoginRegistActivity.zoneInfos.size(); i++){
                LoginRegistActivity.ZoneInfo info = LoginRegistActivity.zoneInfos.get(i);
                SelectZoneActitvity$ZoneItem item = new SelectZoneActitvity$ZoneItem(this);
                if(!previousIndex.equalsIgnoreCase(info.index)){
                    // section header row, marked by a negative code
                    SelectZoneActitvity$ZoneItem header = new SelectZoneActitvity$ZoneItem(this);
                    header.countryCode = -1;
                    header.name = info.index;
                    header.section = info.index;
                    items.add(header);
                    Timber.log("k " + info.index + " " + i);
                    // A header's row is i plus the headers added before it; e.g. entries A,A,A,B
                    // give A->0 and B->3+1=4, since the rows are hdrA,a,a,a,hdrB.
                    letterIndex.put(info.index, i + headerCount++);
                }
                item.countryCode = info.code;
                item.name = info.country;
                item.section = info.index;
                item.alternateName = info.name;
                previousIndex = info.index;
                items.add(item);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return items;
    }
}
