/*
 * Abstract base for list adapters that keeps the Context given at construction for subclasses,
 * plus one logger named "geili" shared by every subclass.
 */
package com.fenvolin.rekber.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.fenvolin.youshop.log.ILogger;
import com.fenvolin.youshop.log.LoggerFactory;

public abstract class FenvoLinAdapter<T> extends BaseAdapter{
	
	protected static final ILogger logger = LoggerFactory.getLogger("geili");
	
    public FenvoLinAdapter(Context context){
    	this.context = context;
    }
	
	protected Context context;

}
