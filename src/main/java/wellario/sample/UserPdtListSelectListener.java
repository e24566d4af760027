/*
 * Selection listener for MyUserPdtList whose callbacks are both empty, so attaching it has no
 * effect when the selection changes or clears.
 */
package wellario.sample;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

class UserPdtListSelectListener implements OnItemSelectedListener {
    final MyUserPdtList list;
    
    
    UserPdtListSelectListener(MyUserPdtList list)
    {
    	this.list=list;
    }
    

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

}
