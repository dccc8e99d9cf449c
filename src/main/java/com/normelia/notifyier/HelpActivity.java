/*
 * Shows the help screens as swipeable pages in a ViewPager fed by HelpPagerAdapter, with a circle
 * indicator bound to the same pager to mark the current page.
 */
package com.normelia.notifyier;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

public class HelpActivity extends android.support.v4.app.FragmentActivity {
	ViewPager viewPager;
	android.support.v13.app.FragmentPagerAdapter pagerAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		
		viewPager = (ViewPager) findViewById(R.id.vpPager);
		pagerAdapter = new HelpPagerAdapter(getFragmentManager());
		// With clipToPadding off and a 10-pixel page margin, neighbouring pages can be drawn
		// inside the pager's padding.
		viewPager.setClipToPadding(false);
		viewPager.setPageMargin(10);
		viewPager.setAdapter(pagerAdapter);
		
		CirclePageIndicator mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
		mIndicator.setViewPager(viewPager);
	}

}
