package com.fenvolin.rekber.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvolin.rekber.R;
import com.fenvolin.youshop.util.ShareConsts;

/**
 * Grid of share targets laid out as rows of three; each list row is one row of the grid.
 */
public class ShareGridAdapter extends BaseAdapter {
    private Context context;
    private int[] shareTypes;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;

    public ShareGridAdapter(Context context){
        this(context, ShareConsts.tabIndexes);
    }

    public ShareGridAdapter(Context context, int[] shareTypes){
        this.context = context;
        this.shareTypes = shareTypes;
        this.inflater = LayoutInflater.from(context);
        this.clickListener = null;
    }

    public void setClickListener(View.OnClickListener listener){
        this.clickListener = listener;
    }
	
	// each row holds three share targets
	@Override
	public int getCount(){		
        // Rounds up so a partial last row still shows, e.g. 7 targets give 2 full rows plus 1, so
        // 3 rows.
        return shareTypes.length % 3 == 0 ? (shareTypes.length / 3) : (shareTypes.length / 3 + 1);
	}
	
	@Override
	public Object getItem(int p){
        // Returns only the first share type of row p, not the whole row.
        return shareTypes[p * 3];
	}
	
	@Override
	public long getItemId(int p){
		return p;
	}

    @Override
    public View getView(int p, View v, ViewGroup c) {
        ShareGridAdapter$ViewHolder vh;
        if(v == null){
            v = inflater.inflate(R.layout.fr_share_item, null);
            vh = new ShareGridAdapter$ViewHolder(v);
            v.setTag(vh);
        }else{
            vh = (ShareGridAdapter$ViewHolder) v.getTag();
        }
        // Index of the first share target in this row; row 2 starts at 6.
        int k = p * 3;
        try{
            TextView[] views = new TextView[]{vh.share0, vh.share1, vh.share2};
            for (int i=0;i<3;i++){
                int res = k + i ;
                // The last row may hold fewer than three targets; the remaining views are hidden,
                // so a recycled row shows no target of its earlier row.
                if (res >= shareTypes.length){
                    views[i].setVisibility(View.INVISIBLE);
                    continue;
                }
                views[i].setVisibility(View.VISIBLE);
                // Each resourceIds entry is read as [name, top drawable, label string].
                int[] info = ShareConsts.resourceIds[shareTypes[res]];
                views[i].setCompoundDrawablesWithIntrinsicBounds(0, info[1], 0, 0);
                views[i].setText(context.getString(info[2]));
                // The tag, the target's index in ShareConsts, lets the shared click listener tell
                // which target was tapped.
                views[i].setTag(new Integer(shareTypes[res]));
                if (null != clickListener){
                    views[i].setOnClickListener(clickListener);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return v;
    }
}
