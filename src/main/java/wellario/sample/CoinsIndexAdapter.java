/*
 * Feeds the prebuilt views in coinsIndex.huaview to a list widget, one row per entry.
 */
package wellario.sample;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class CoinsIndexAdapter extends BaseAdapter
{
	final CoinsIndex coinsIndex;
	
	CoinsIndexAdapter(CoinsIndex coinsIndex)
	{
		this.coinsIndex=coinsIndex;
	}
    public int getCount() {
        return coinsIndex.huaview.size();
    }

    public Object getItem(int position) {
        return 0;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Ignores convertView and returns the stored view for the position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
          return coinsIndex.huaview.get(position);
    }
}
