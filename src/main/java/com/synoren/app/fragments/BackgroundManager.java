/*
 * A fragment that owns two stacked views, a bottom layer and a top overlay, and swaps their
 * background drawables. A point count or the "survivor" humor type selects a scene, and only the
 * desert and tree scenes show the top layer. setBackgroundMain picks a scene from the hour and the
 * month. Both view fields are assigned in onCreateView, so any setter called before the view
 * exists dereferences null.
 */
package com.synoren.app.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.synoren.app.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * This class will handle what backgrounds need to be changed for different games and points
 */
public class BackgroundManager extends Fragment{

    private View backgroundBottom;
    private View backgroundTop;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_backgroundmanager, container,false);
        backgroundBottom = v.findViewById(R.id.background_manager_bottom);
        backgroundTop = v.findViewById(R.id.background_manager_top);
        return v;
    }

    /**
     * Hides the top layer first, so only the desert or tree scene makes it visible again.
     * "survivor" wins over any count. Counts above 6 leave the bottom unchanged and only hide the
     * top; for example, 3 gives the cave, 9 changes nothing below, and 0 gives the tree.
     */
    public void setBackgroundImageForPointCount(final int pointCount,final String humorType){
        backgroundTop.setVisibility(View.GONE);
        // Checking for null first keeps a missing humor type on the point-count path.
        if(humorType != null && humorType.equals("survivor"))
        backgroundBottom.setBackgroundResource(R.drawable.background_sea);
        else if (pointCount <= 6) {
            switch (pointCount) {
                case 1:
                    setBackgroundDesert();
                    break;
                case 2:
                    backgroundBottom.setBackgroundResource(R.drawable.background_canyon);
                    break;
                case 3:
                    backgroundBottom.setBackgroundResource(R.drawable.background_cave);
                    break;
                case 4:
                    backgroundBottom.setBackgroundResource(R.drawable.background_mountains);
                    break;
                case 5:
                    backgroundBottom.setBackgroundResource(R.drawable.background_myst);
                    break;
                case 6:
                case 7:
                    backgroundBottom.setBackgroundResource(R.drawable.background_fire);
                    break;
                // Reached for counts of 0 or below.
                default:
                    setBackgroundTree();
                    break;
            }
        }
    }

    /**
     * Sky goes on the bottom layer, with the tree overlaid on the visible top layer.
     */
    private void setBackgroundTree(){
        backgroundBottom.setBackgroundResource(R.drawable.background_sky);
        backgroundTop.setBackgroundResource(R.drawable.background_tree);
        backgroundTop.setVisibility(View.VISIBLE);
    }

    private void setBackgroundDesert(){
        backgroundBottom.setBackgroundResource(R.drawable.background_desertb0);
        backgroundTop.setBackgroundResource(R.drawable.background_desertb1);
        backgroundTop.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the point-count and main setters, this one and setBackgroundWhite leave the top
     * layer's visibility as it was.
     */
    public void setBackgroundValley(){
        backgroundBottom.setBackgroundResource(R.drawable.background_valley);
    }

    public void setBackgroundWhite(){
        backgroundBottom.setBackgroundResource(android.R.color.white);
    }

    public void setBackgroundMain(){
        backgroundTop.setVisibility(View.GONE);
        Calendar cal = GregorianCalendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // HOUR_OF_DAY runs from 0 to 23, so day covers 6:00 through 22:59. For example, 22:30
        // gives the valley or winter scene, and 23:00 gives the stars.
        if(hour <= 22 && hour >= 6 ){
            // MONTH is compared against the Calendar constant, so it does not depend on whether
            // months are numbered from zero.
            if(cal.get(Calendar.MONTH) == Calendar.DECEMBER )
                backgroundBottom.setBackgroundResource(R.drawable.background_winter);
            else
                backgroundBottom.setBackgroundResource(R.drawable.background_valley);
        }
        else{
            backgroundBottom.setBackgroundResource(R.drawable.background_stars);
        }
    }

}
