package com.normelia.notifyier;

import android.app.Fragment;
import android.app.FragmentManager;

public class HelpPagerAdapter extends android.support.v13.app.FragmentPagerAdapter {
    /**
     * Must match the cases in getItem. A larger count would give the pager null pages.
     */
    private static int pageCount = 7;

    public HelpPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The index becomes "pageIndex", which selects the page content in HelpPageFragment. The title
     * number is the index plus one.
     */
    @Override
    public Fragment getItem(int position) {
    	HelpPageFragment fragment = null;
    	switch (position){
    	case 0:
    		// Initialize a new instance of HelpPageFragment with position 0
            fragment =  HelpPageFragment.newInstance(0, "Page # 1");
            break;
    	case 1:
    		// Initialize a new instance of HelpPageFragment with position 1
            fragment =  HelpPageFragment.newInstance(1, "Page # 2");
            break;
    	case 2:
    		// Initialize a new instance of HelpPageFragment with position 2
            fragment =  HelpPageFragment.newInstance(2, "Page # 3");
            break;
    	case 3:
    		// Initialize a new instance of HelpPageFragment with position 3
            fragment =  HelpPageFragment.newInstance(3, "Page # 4");
            break;
		case 4:
			fragment =  HelpPageFragment.newInstance(4, "Page # 5");
			break;

		case 5:
			fragment = HelpPageFragment.newInstance(5, "Page # 6");
			break;
		case 6:
			fragment = HelpPageFragment.newInstance(6, "Page # 7");
			break;
    	}
        // Return the Fragment for this position, or null if out of range
	    return fragment;
	}
	
	@Override
	public int getCount() {
		
		return pageCount;
	}

}
