/*
 * Supplies the pages of a ViewPager shown by SelectUserActivity; each page is a fresh inflation of
 * the pages layout with one image. The page view itself is the key object: it is added to the
 * pager on creation, matched by identity and removed on destroy. Only the first three pages get a
 * drawable, and later pages keep whatever the layout gives. No state is saved.
 */
package com.fenmedor.rnd.newsmartpulse.Adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmedor.rnd.newsmartpulse.Activity.SelectUserActivity;
import com.fenmedor.rnd.newsmartpulse.R;

/*****************************************************************************************************/
/* Class for displaying the main images using viewpager **********************************************/
/*****************************************************************************************************/

public class ViewPagerAdapter extends PagerAdapter
{
    TextView pagenumber1;
    TextView pagenumber2;
    TextView pagenumber3;
    TextView pagenumber4;
    TextView pagenumber5;
    int size;
    /**
     * Holds only the page inflated last; each instantiateItem overwrites it.
     */
    View layout;
    Activity act;
    Button click;
    /**
     * noofsize is the page count returned by getCount.
     */
    public ViewPagerAdapter(SelectUserActivity mainActivity, int noofsize)
    {
        size=noofsize;
        act=mainActivity;
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object instantiateItem(View container, int position)
    {
        LayoutInflater inflater = (LayoutInflater) act.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.pages, null);
        ImageView pageImage = (ImageView) layout.findViewById(R.id.imageView1);

        // One-based page number: position 0 is page 1 and shows img_main_gray, and position 2
        // shows img_main5.
        int pageNumber = (position+1);

        pageImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        try
        {
            if (pageNumber == 1){
                pageImage.setImageResource(R.drawable.img_main_gray);
                pageImage.setAdjustViewBounds(false);
            }
            else if (pageNumber == 2){
                pageImage.setImageResource(R.drawable.img_main2);
                pageImage.setAdjustViewBounds(false);
            }
            else if(pageNumber == 3){
                pageImage.setImageResource(R.drawable.img_main5);
                pageImage.setAdjustViewBounds(false);
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        ((ViewPager) container).addView(layout, 0);
        return layout;
    }


    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the adapter keeps no state across pager save and restore.
        return null;
    }
}
