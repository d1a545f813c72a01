/*
 * Draws a line chart of mobile and wifi usage for the current hour and the five before it, read
 * from the "dataMobileService" preferences under keys made from a prefix and the hour of day.
 * onViewCreated posts mGraph2 so it runs after layout, when the container has a size to give the
 * chart. If all twelve readings are zero, a hidden notice is shown as well as the chart.
 */
package layout;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apps.batterysaver.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.util.ArrayList;
import java.util.Calendar;

public class data_graph extends Fragment {

    View rootView;
    LayoutInflater layoutInflater;

    //create Loading function from waiting the pre layout (custom graph)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posting delays the chart until after the layout pass, so the container's getHeight and
        // getWidth are no longer zero.
        view.post(
                new Runnable() {
                    @Override
                    public void run() {
                        mGraph2();
                    }
                }
        );
    }

    private PieChart mChart;

    // Wraps negative hours back into the 0-23 range
    private int goodFormatHour(int hours) {

        // Callers only subtract 0 to 5 from an hour of 0 to 23, so one wrap is enough. For
        // example, -3 gives 21.
        if (hours < 0) {
            return hours + 24;
        } else {
            return hours;
        }

    }

    // Line chart of mobile and wifi usage over the last six hours
    private void mGraph2() {
        // The posted runnable can run after the fragment is detached, and getActivity would then
        // return null.
        if (isAdded()) {
            int myI = 0;
            int myJj = 0;
            ArrayList<Entry> entries = new ArrayList<Entry>();
            ArrayList<Entry> myentries2 = new ArrayList<Entry>();

            SharedPreferences settings = getActivity().getApplicationContext().getSharedPreferences("dataMobileService", Context.MODE_PRIVATE);
            SharedPreferences.Editor sharedPref = settings.edit();

            LineChart lineChart = new LineChart(getActivity().getApplicationContext());
            entries = new ArrayList<>();

            Calendar h = Calendar.getInstance();
            int actualHour = h.get(Calendar.HOUR_OF_DAY);
            boolean dataFound = false;
            String hoursSharedWifi ="hourSharedWifi";
            String hoursSharedMobile ="hoursSharedMobile";
            TextView myhiddenText = (TextView) rootView.findViewById(R.id.datatexthidd);

            // i runs from 5 down to 0 as the x index while myI counts up from 0, so x 5 holds the
            // current hour and x 0 holds five hours earlier. At 2 o'clock, x 3 reads hour 0 and x
            // 2 reads hour 23.
            for (int i = 5; i >= 0; i--) {
                // A missing hour key reads as 0.
                float itemobile = settings.getFloat(hoursSharedMobile + goodFormatHour(actualHour - myI), 0);
                entries.add(new Entry(itemobile, i));
                if(itemobile != 0){
                    dataFound = true;

                }
                myI++;

            }

            LineDataSet dataSet = new LineDataSet(entries, "");
            dataSet.setDrawFilled(true);
            dataSet.setDrawCubic(true);
            dataSet.setFillColor(2018786);
            dataSet.setColor(2018786, 255);
            dataSet.setFillAlpha(255);
            dataSet.setDrawValues(false);
            dataSet.setDrawCircles(false);

            myentries2 = new ArrayList<>();
            myJj = 0;

            for (int j = 5; j >= 0; j--) {

                float itewifi = settings.getFloat(hoursSharedWifi + goodFormatHour(actualHour - myJj), 0);
                myentries2.add(new Entry(itewifi, j));
                if(itewifi != 0){
                    dataFound = true;

                }
                myJj++;

            }
            // Only when every mobile and wifi reading is zero is the notice shown, and the empty
            // chart is still added below.
            if(dataFound == false){
                myhiddenText.setVisibility(View.VISIBLE);

            }

            LineDataSet dataSet2 = new LineDataSet(myentries2, "");
            dataSet2.setDrawFilled(true);
            dataSet2.setDrawCubic(true);
            dataSet2.setFillColor(16405823);
            dataSet2.setColor(16405823, 255);
            dataSet2.setFillAlpha(255);
            dataSet2.setDrawValues(false);
            dataSet2.setDrawCircles(false);


            ArrayList<String> labels = new ArrayList<String>();
            final Calendar c = Calendar.getInstance();
            int hours = c.get(Calendar.HOUR_OF_DAY);


            // Labels are added in x order, so label 0 is five hours ago and label 5 is the current
            // hour, matching the entries.
            labels.add(goodFormatHour(hours - 5) + "H");
            labels.add(goodFormatHour(hours - 4) + "H");
            labels.add(goodFormatHour(hours - 3) + "H");
            labels.add(goodFormatHour(hours - 2) + "H");
            labels.add(goodFormatHour(hours - 1) + "H");
            labels.add(hours + "H");


            LineData data = new LineData(labels, dataSet);
            data.addDataSet(dataSet2);
            lineChart.getAxisLeft().setDrawGridLines(false);


                // The y values are stored bytes, so the axis labels pass through bytesToHuman.
                YAxisValueFormatter custom = new YAxisValueFormatter() {

                    @Override
                    public String getFormattedValue(float value, YAxis yAxis) {
                        return ""+status.bytesToHuman((long)value);

                    }
                };

            lineChart.animateX(1000);
            lineChart.getXAxis().setDrawAxisLine(false);
            lineChart.getAxisLeft().setAxisMinValue(0);
                lineChart.getAxisLeft().setValueFormatter(custom);

            lineChart.getAxisRight().setEnabled(false);

            lineChart.setData(data);
            lineChart.getLegend().setEnabled(false);
            lineChart.setTouchEnabled(false);

            // Container sized by the layout pass
            RelativeLayout pl = (RelativeLayout) rootView.findViewById(R.id.activity_main_data_graph);

            // The chart takes the container's measured size, which needs the layout pass waited
            // for in onViewCreated.
            lineChart.setMinimumHeight(pl.getHeight());
            lineChart.setMinimumWidth(pl.getWidth());
            lineChart.setDescription("");
            lineChart.setNoDataText("No Chart Data");
            lineChart.setNoDataTextDescription("...");
            lineChart.invalidate();

            // A new chart is added each time mGraph2 runs, which is once per view creation.
            pl.addView(lineChart);
        }
        return;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        layoutInflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_data_graph, container, false);

        return rootView;
    }
}
