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
	public Object getItem(int position){
        // Returns only the first share type of the row at position, not the whole row.
        return shareTypes[position * 3];
	}
	
	@Override
	public long getItemId(int position){
		return position;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareGridAdapter$ViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.fr_share_item, null);
            holder = new ShareGridAdapter$ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ShareGridAdapter$ViewHolder) convertView.getTag();
        }
        // Index of the first share target in this row; row 2 starts at 6.
        int firstIndex = position * 3;
        try{
            TextView[] views = new TextView[]{holder.share0, holder.share1, holder.share2};
            for (int i=0;i<3;i++){
                int index = firstIndex + i ;
                // The last row may hold fewer than three targets; the remaining views are hidden,
                // so a recycled row shows no target of its earlier row.
                if (index >= shareTypes.length){
                    views[i].setVisibility(View.INVISIBLE);
                    continue;
                }
                views[i].setVisibility(View.VISIBLE);
                // Each resourceIds entry is read as [name, top drawable, label string].
                int[] info = ShareConsts.resourceIds[shareTypes[index]];
                views[i].setCompoundDrawablesWithIntrinsicBounds(0, info[1], 0, 0);
                views[i].setText(context.getString(info[2]));
                // The tag, the target's index in ShareConsts, lets the shared click listener tell
                // which target was tapped.
                views[i].setTag(Integer.valueOf(shareTypes[index]));
                if (null != clickListener){
                    views[i].setOnClickListener(clickListener);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }
}
