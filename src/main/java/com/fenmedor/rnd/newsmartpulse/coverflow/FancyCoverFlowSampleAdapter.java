/*
 * Supplies a FancyCoverFlow with 25 drawable images in array order, one ImageView per position. A
 * new view gets CENTER_INSIDE scaling and a fixed size chosen from
 * MainActivity.metrics.densityDpi. A recycled view keeps the size it was first given and only has
 * its image replaced.
 */
package com.fenmedor.rnd.newsmartpulse.coverflow;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenmedor.rnd.newsmartpulse.MainActivity;
import com.fenmedor.rnd.newsmartpulse.R;

public class FancyCoverFlowSampleAdapter extends FancyCoverFlowAdapter {

    private int[] images = {
            R.drawable.rsa_image0,
            R.drawable.rsa_image1,
            R.drawable.rsa_image2,
            R.drawable.rsa_image3,
            R.drawable.rsa_image4,
            R.drawable.rsa_image5,
            R.drawable.rsa_image6,
            R.drawable.rsa_image7,
            R.drawable.rsa_image8,
            R.drawable.rsa_image9,
            R.drawable.rsa_image10,
            R.drawable.rsa_image11,
            R.drawable.rsa_image12,
            R.drawable.rsa_image13,
            R.drawable.rsa_image14,
            R.drawable.rsa_image15,
            R.drawable.rsa_image16,
            R.drawable.rsa_image17,
            R.drawable.rsa_image18,
            R.drawable.rsa_image19,
            R.drawable.rsa_image20,
            R.drawable.rsa_image21,
            R.drawable.rsa_image22,
            R.drawable.rsa_image23,
            R.drawable.rsa_image24
    };

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Integer getItem(int i) {
        return images[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
        ImageView imageView = null;

        if (reuseableView != null) {
            imageView = (ImageView) reuseableView;
        } else {

            imageView = new ImageView(viewGroup.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // MainActivity.metrics must be set before the first view is built, because it is read
            // without a null check.
            DisplayMetrics metrics = MainActivity.metrics;

            Log.i("density = ","density level = "+metrics.densityDpi+", screenInches : "+ MainActivity.displayInches);

            // Sizes are pixel width by height. Below 240 dpi the size is 200x280, from 240 to 319
            // it is 240x320, from 320 to 479 it is 270x360, and from 480 up it is 300x400. For
            // example, 420 dpi falls in the third tier and gets 270x360.
            if(metrics.densityDpi < 120) {
                imageView.setLayoutParams(new FancyCoverFlow.LayoutParams(200, 280));
            } else if((metrics.densityDpi >= 120) && (metrics.densityDpi < 160)) {
                imageView.setLayoutParams(new FancyCoverFlow.LayoutParams(200, 280));
            } else if((metrics.densityDpi >= 160) && (metrics.densityDpi < 240)) {
                imageView.setLayoutParams(new FancyCoverFlow.LayoutParams(200, 280));
            } else if((metrics.densityDpi >= 240) && (metrics.densityDpi < 320)) {
                imageView.setLayoutParams(new FancyCoverFlow.LayoutParams(240, 320));
            } else if((metrics.densityDpi >= 320) && (metrics.densityDpi < 480)) {
                imageView.setLayoutParams(new FancyCoverFlow.LayoutParams(270, 360));
            } else if((metrics.densityDpi >= 480) && (metrics.densityDpi < 640)) {
                imageView.setLayoutParams(new FancyCoverFlow.LayoutParams(300, 400));
            } else if(metrics.densityDpi >= 640) {
                imageView.setLayoutParams(new FancyCoverFlow.LayoutParams(300, 400));
            }
        }


        // The image is set on new and reused views alike, so a recycled view shows the drawable
        // for its new position.
        imageView.setImageResource(getItem(i));

        return imageView;
    }
}
