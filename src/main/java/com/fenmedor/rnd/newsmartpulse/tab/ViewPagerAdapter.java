/*
 * Supplies a pager with four pages. getItem maps positions 0 to 3 to one of four fragment types,
 * getCount fixes the count at four, and getPageTitle gives each tab an upper-cased title read from
 * string resources. The context given to the constructor is used here only to read those strings.
 */
package com.fenmedor.rnd.newsmartpulse.tab;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenmedor.rnd.newsmartpulse.Fragment.FragmentMeasurement;
import com.fenmedor.rnd.newsmartpulse.Fragment.FragmentResult;
import com.fenmedor.rnd.newsmartpulse.Fragment.FragmentTrainning;
import com.fenmedor.rnd.newsmartpulse.Fragment.FragmentUser;
import com.fenmedor.rnd.newsmartpulse.R;

import java.util.Locale;

/** A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    Context mContext;
    /**
     * getItem and getPageTitle handle only positions 0 to 3, so this count must match them; any
     * extra position would get a null fragment and a null title.
     */
    final int PAGE_COUNT = 4;

    FragmentUser fragmentUser;
    FragmentMeasurement fragmentMeasurement;
    FragmentResult fragmentResult;
    FragmentTrainning fragmentTrainning;

    int userId = 0;
    public ViewPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Stays null for any position outside 0 to 3, and that null is what gets returned.
        Fragment fragment = null;

        switch (position)   {
            case 0:
                fragment = fragmentUser.newInstance(position);
                break;
            case 1:
                // Pages 1 to 3 create their holder object on the first request and reuse it
                // afterwards; the pager gets whatever newInstance returns for the position.
                if (fragmentMeasurement == null) {
                    fragmentMeasurement = new FragmentMeasurement();
                }
                fragment = fragmentMeasurement.newInstance(position);
                break;
            case 2:
                if (fragmentResult == null) {
                    fragmentResult = new FragmentResult();
                }
                fragment = fragmentResult.newInstance(position);
                break;
            case 3:
                if (fragmentTrainning == null) {
                    fragmentTrainning = new FragmentTrainning();
                }
                fragment = fragmentTrainning.newInstance(position);
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String tabTitle = null;

        // Titles are upper-cased with the device's default locale, so letter case follows that
        // locale's rules.
        Locale l = Locale.getDefault();
        switch (position) {
            case 0:
                tabTitle = mContext.getString(R.string.title_section1).toUpperCase(l);
                break;
            case 1:
                tabTitle = mContext.getString(R.string.title_section2).toUpperCase(l);
                break;
            case 2:
                tabTitle = mContext.getString(R.string.title_section3).toUpperCase(l);
                break;
            case 3:
                tabTitle = mContext.getString(R.string.title_section4).toUpperCase(l);
                break;
        }
        return tabTitle;
    }
}
