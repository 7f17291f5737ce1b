package com.fenvolin.youshop.util;

import com.fenvolin.youshop.R;

public class ShareConsts {

    /**
     * Each index selects the matching row of resourceIds.
     */
    public static final int[] tabIndexes = {0, 1, 2, 3, 4};

    /**
     * Rows are label string, icon drawable and a third resource id, in tab order.
     */
    public static final int[][] resourceIds = new int[][] {
    	{R.string.homePage, R.drawable.btn_navigation_home, 2131558554},
    	{R.string.goodsList, R.drawable.btn_navigation_goods, 2131558556},
    	{R.string.order, R.drawable.btn_navigation_order, 2131558552}, 
    	{R.string.shop, R.drawable.btn_navigation_shop, 2131558555},
    	{R.string.more, R.drawable.btn_navigation_more, 2131558439}
    };

    /**
     * The app each target shares to, in tab order; null leaves the choice to the user.
     */
    public static final String[] packageNames = new String[] {
    	"com.android.mms",
    	"com.google.android.gm",
    	"com.whatsapp",
    	"jp.naver.line.android",
    	null
    };


}
