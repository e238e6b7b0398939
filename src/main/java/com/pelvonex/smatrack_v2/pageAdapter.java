/*
 * Supplies the fragments for a tabbed pager, choosing the set by whichPage. "0" gives live_det at
 * every position; "2" gives animation_fragment then live_det; any other value gives live_det then
 * pumping_fragment. getCount returns the tab count passed to the constructor, so a count above the
 * set's size reaches positions that have no fragment.
 */
package com.pelvonex.smatrack_v2;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class pageAdapter extends FragmentPagerAdapter {
    Context context;
    int totalTabs;
    String whichPage;
    public pageAdapter(Context c, FragmentManager fm, int totTabs,String whichPage) {
        super(fm);
        context = c;
        totalTabs = totTabs;
        this.whichPage= whichPage;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            if(whichPage.equals("0")){
                return new live_det();
            }
            else if(whichPage.equals("2")){
                switch (position) {
                    case 0:
                        return new animation_fragment();
                    case 1:
                        return new live_det();
                }
            }
            else{
                switch (position) {
                    case 0:
                        return new live_det();
                    case 1:
                        return new pumping_fragment();

                }

            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached for positions past the two-case switches, or when whichPage is null and the
        // NullPointerException is caught above.
        return null;
    }

    @Override
    public int getCount() {
        return totalTabs;
    }
}
