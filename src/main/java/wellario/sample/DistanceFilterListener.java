/*
 * Rebuilds MyUserQuanList's showlist from the shared listRows, keeping rows whose mi value lies
 * inside the chosen distance band and, when cls_id_list is not empty, whose hpdtCls is in that
 * list. The spinner position sets start, end and the label shown in distance_select. The list is
 * then refreshed and scrolled to the top. Rows are re-sorted only when the parent has a nonzero
 * latitude and longitude.
 */
package wellario.sample;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;

import wellario.db.MyDbSettings;
import wellario.myelement.MapKeyOrderComparator;

class DistanceFilterListener implements OnItemSelectedListener {
	final MyUserQuanList list;

	DistanceFilterListener(MyUserQuanList list) {
		this.list = list;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		
		// the first selection comes from the initial layout and is skipped
		if(list.showdistance)
		{

		// showlist is cleared before refilling, so repeated selections never pile up duplicate
		// rows.
		list.showlist.clear();
		
		// Positions above 3 set nothing, so the previous start, end and label stay in force.
		if (arg2 == 0) {
			list.start=0;
			// With start 0 and this end, every row whose mi is from 1 to 99999999 passes.
			list.end=99999999;
			list.sel_distance="不限范围";
		} else if (arg2 == 1) {
			list.start=0;
			list.end=200;
			list.sel_distance="200米以内";
		} else if (arg2 == 2) {
			list.start=200;
			list.end=500;
			list.sel_distance="200米到500米";
		} else if (arg2 == 3) {
			list.start=500;
			list.end=1000;
			list.sel_distance="500米到1000米";
		} 
		
		
		// Both branches parse mi with Integer.parseInt, so a non-numeric or missing mi throws out
		// of this callback. The bounds are half-open: with start 200 and end 500, mi 200 is
		// dropped and mi 500 kept. An mi of 0 never passes, because the test is strictly greater
		// than start.
		if (list.cls_id_list.size() > 0) {
			for (int j = 0; j < MyDbSettings.getInstance().listRows.size(); j++) {
				Map<String, Object> map = MyDbSettings.getInstance().listRows
						.get(j);
				int distance=Integer.parseInt(map.get("mi").toString());
				// Here a row must also carry an hpdtCls contained in cls_id_list, in addition to
				// passing the distance test.
				if (list.cls_id_list.contains(map.get("hpdtCls"))) {
						if(distance>list.start && distance<=list.end)
						{list.showlist.add(map);}
					}

				}}else {
					for (int j = 0; j < MyDbSettings.getInstance().listRows.size(); j++) {
						Map<String, Object> map = MyDbSettings.getInstance().listRows
								.get(j);
						int distance=Integer.parseInt(map.get("mi").toString());
						if(distance>list.start && distance<=list.end)
						{list.showlist.add(map);}
						}
				}
		
		// Sorting is skipped when either coordinate is exactly 0, and rows then keep their
		// listRows order.
		if(list.parent.latitude!=0 && list.parent.longitude!=0){
			MapKeyOrderComparator comp = new MapKeyOrderComparator("0","mi"); 
			Collections.sort(list.showlist, comp);}

		((TextView)list.getView().findViewById(R.id.distance_select)).setText(list.sel_distance);

		// The adapter is notified only after showlist is fully rebuilt.
		list.quanAdapter.notifyDataSetChanged();
		list.mylistview.setSelection(0);

		list.showPdtContent("w");
		
		}
		if(!list.showdistance)
		{
			list.showdistance=true;
		}
		
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

}
