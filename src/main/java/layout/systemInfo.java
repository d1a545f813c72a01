/*
 * Shows the device's build properties as label/value rows in a list screen. When its view is
 * created, the fragment inflates its layout and fills a list of label/value pairs from
 * android.os.Build. An inner ArrayAdapter binds that list to the ListView, putting each pair into
 * two text views. The adapter reads the same list and the inflater saved in onCreateView, so
 * onCreateView must run before any row is drawn.
 */
package layout;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.apps.batterysaver.MainActivity;
import com.apps.batterysaver.R;

import java.util.ArrayList;
import java.util.List;

public class systemInfo extends Fragment {

    /**
     * Shared with the adapter, which is built over this same list and reads rows from it by
     * position.
     */
    private List<systemInfoItem> myElem=new ArrayList<systemInfoItem>();
    ListView systemInfoList;
    /**
     * Saved in onCreateView so the adapter can inflate row views later.
     */
    LayoutInflater layoutInflater;

    private void populateElemList(){
        // Clearing first keeps a repeated call from adding the thirteen rows a second time.
        myElem.clear();
        // The ""+ concatenation turns each value into a string, so a null value shows as "null".
        myElem.add(new systemInfoItem("MODEL: ",""+Build.MODEL));
        myElem.add(new systemInfoItem("ID: ",""+Build.ID));
        myElem.add(new systemInfoItem("Manufacture: ",""+Build.MANUFACTURER));
        myElem.add(new systemInfoItem("SERIAL: ",""+Build.SERIAL));
        myElem.add(new systemInfoItem("brand: ",""+Build.BRAND));
        myElem.add(new systemInfoItem("Type: ",""+Build.TYPE));
        myElem.add(new systemInfoItem("User: ",""+Build.USER));
        myElem.add(new systemInfoItem("BASE: ","1"));
        myElem.add(new systemInfoItem("INCREMENTAL: ",""+Build.VERSION.INCREMENTAL));
        myElem.add(new systemInfoItem("SDK:  ",""+Build.VERSION.SDK));
        myElem.add(new systemInfoItem("BOARD: ",""+Build.BOARD));
        myElem.add(new systemInfoItem("HOST: ",""+Build.HOST));
        myElem.add(new systemInfoItem("Version Code: ",""+Build.VERSION.RELEASE));

    }

    private void populateListView(){

        ArrayAdapter<systemInfoItem> adapter = new MyListAdapter();


        // If the layout has no view with that id, the list gets no adapter and only a message is
        // printed.
        if(systemInfoList!=null) {
            systemInfoList.setAdapter(adapter);
        }
        else {
            System.out.println("THAT DONT WORK");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        layoutInflater = inflater;
        View v = inflater.inflate(R.layout.fragment_system_info, container, false);
        systemInfoList = (ListView)v.findViewById(R.id.system_list);
        // The field list is filled anew for each view.
        populateElemList();
        populateListView();
        // Makes the activity's static back button visible while this screen is shown.
        MainActivity.backButton.setVisibility(View.VISIBLE);
        return v;
    }

    private class MyListAdapter extends ArrayAdapter<systemInfoItem> {

        public MyListAdapter() {
            // getView builds rows itself with layoutInflater, so this context is only handed to
            // the base class.
            super(getActivity().getApplicationContext(), R.layout.systeminfoelem , myElem);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View itemView = convertView;

            // A recycled row view is reused, and a new row is inflated only when none is passed
            // in.
            if(itemView==null){

                itemView = layoutInflater.inflate(R.layout.systeminfoelem, parent, false);
            }

            // position indexes myElem directly, the same list the adapter was constructed with.
            systemInfoItem currentElem = myElem.get(position);


            TextView ltext = (TextView) itemView.findViewById(R.id.sysLeftText);
            TextView rtext = (TextView) itemView.findViewById(R.id.sysRightText);


            ltext.setText(currentElem.getLeftText());
            rtext.setText(currentElem.getRightText());


            return itemView;

        }
    }

}
