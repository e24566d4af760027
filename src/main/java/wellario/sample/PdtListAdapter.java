package wellario.sample;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import wellario.myelement.PdtHolder;

/**
 * Row adapter for MyKanPdtList using pdt_kantu_list_item. The count comes from the shared
 * listRows.
 */
class PdtListAdapter extends BaseAdapter
{
	/**
	 * Replaced on each getView call, so it points only at the holder of the row bound last.
	 */
	PdtHolder pdtHolder;
	final MyKanPdtList pdtList;
	PdtListAdapter(MyKanPdtList pdtList)
	{
		this.pdtList=pdtList;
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
        // Exceptions while binding are dropped and convertView is returned unchanged, null if
        // inflation failed.
        try {
            // A recycled view brings the PdtHolder set in its tag when it was first inflated, so
            // only its content is rebound.
            if (convertView != null) 
            {  
                //then try to obtain the tag of the view
            	pdtHolder = (PdtHolder) convertView.getTag();
            	pdtList.setPdtItemContent(pdtHolder, position);
            } 
            else if (convertView == null) 
            {
                pdtHolder = new PdtHolder();
                
                LayoutInflater inflater = LayoutInflater.from(pdtList.parent);
                convertView = inflater.inflate(R.layout.pdt_kantu_list_item, null);
                
                pdtList.initPdtHolder(pdtHolder, convertView);
                //keep the holder on the view so it can be reused
                convertView.setTag(pdtHolder);
                
                pdtList.setPdtItemContent(pdtHolder, position);
            }
        } catch (Exception e) {
        }
        
        return convertView;
    }
}
