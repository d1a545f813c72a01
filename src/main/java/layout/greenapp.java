package layout;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.apps.batterysaver.R;
import com.apps.batterysaver.imageSlider;

/**
 * Shows the imageSlider pages in a ViewPager styled so the neighbouring pages stay partly visible
 * at both sides.
 */
public class greenapp extends Fragment {

    imageSlider adapter;
    ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_greenapp, container, false);


        viewPager = (ViewPager) rootView.findViewById(R.id.myViewPager);
        adapter = new imageSlider(getActivity().getApplicationContext());
        // With clipping off, the 60 pixel side padding shows the edges of the neighbouring pages,
        // and the negative margin pulls them 150 pixels closer.
        viewPager.setClipToPadding(false);
        viewPager.setPadding(60, 0, 60, 0);
        viewPager.setPageMargin(-150);
        viewPager.setAdapter(adapter);

        return rootView;


    }

}
