package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.myelement.PdtItemHolder;

/**
 * Row adapter for MyKanPdtList2 using pdt_kantu_list_item2 and PdtItemHolder. The count comes from
 * the shared listRows.
 */
class PdtOverListAdapter extends BaseAdapter
{
	PdtItemHolder pdtOverHolder;
	final MyKanPdtList2 pdtOverList;
	PdtOverListAdapter(MyKanPdtList2 pdtOverList)
	{
		this.pdtOverList=pdtOverList;
	}
    public int getCount() {
        return wellario.db.MyDbSettings.getInstance().listRows.size();
    }

    public Object getItem(int position) {
        return 0;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) 
    {
        // Any exception while binding is dropped and convertView is returned as it stands. It is
        // null if the inflate step failed.
        try {
            // The tag must hold a PdtItemHolder, which is what the inflate branch stores. Recycled
            // views therefore need only their content rebound.
            if (convertView != null) 
            {  
                //then try to obtain the tag of the view
            	pdtOverHolder = (PdtItemHolder) convertView.getTag();
            	pdtOverList.setPdtItemContent(pdtOverHolder, position);
            } 
            else if (convertView == null) 
            {
                pdtOverHolder = new PdtItemHolder();
                
                LayoutInflater inflater = LayoutInflater.from(pdtOverList.parent);
                convertView = inflater.inflate(R.layout.pdt_kantu_list_item2, null);
                
                // The holder is filled from the new view before setTag, so a recycled view always
                // brings a populated holder.
                pdtOverList.initPdtOverHolder(pdtOverHolder, convertView);
                //keep the holder on the view so it can be reused
                convertView.setTag(pdtOverHolder);
                
                pdtOverList.setPdtItemContent(pdtOverHolder, position);
            }
        } catch (Exception e) {
        }
        
        return convertView;
    }
}
