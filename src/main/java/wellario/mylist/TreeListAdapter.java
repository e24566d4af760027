package wellario.mylist;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import wellario.myevent.ActionTouchListener;

public class TreeListAdapter extends BaseAdapter {

	Context context;
	Fragment fragment;
	private LayoutInflater inflater;
	private List items;
	private int indentStep;
	private int baseMargin;
	private String action;
	
	public TreeListAdapter(Context context,Fragment fragment,int indentStep,int baseMargin,List items) {
		this.context=context;
		this.fragment=fragment;
		inflater = LayoutInflater.from(context);
		this.items=items;
		this.indentStep=indentStep;
		this.baseMargin=baseMargin;
	}
	
	public void setAction(String action){
		this.action=action;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int numItem) {
		// Returns the position itself, not the element; getView reads the element from items by
		// position.
		return numItem;
	}

	@Override
	public long getItemId(int numItem) {
		return numItem;
	}

	static class ViewHolder{
		ImageView expandIcon;
		ImageView leafIcon;
		RelativeLayout indentLayout;
		LinearLayout expandLayout;
		TextView nameText;
		ImageView markIcon;
		
		
	}
	@Override
	public View getView(int numItem, View currView, ViewGroup arg2) {

		// A new row is inflated on every call and currView is not used, so each bind starts from
		// the layout defaults.
		View convertView = inflater.inflate(2130903113, null);
		ViewHolder aa=new ViewHolder();	
		aa.nameText = (TextView) convertView.findViewById(2131165710);
		aa.expandIcon = (ImageView) convertView.findViewById(2131165707);
		aa.leafIcon = (ImageView) convertView.findViewById(2131165708);	    
		aa.indentLayout = (RelativeLayout) convertView.findViewById(2131165706);
		aa.expandLayout = (LinearLayout) convertView.findViewById(2131165709);
		aa.markIcon=(ImageView)convertView.findViewById(2131165516);
		
		
		convertView.setTag(aa);


		TreeElement element = (TreeElement) items.get(numItem);
		
		// Marked rows show the mark icon and swap the leaf image; the later branch decides whether
		// the leaf icon is visible at all.
		if(element.isMarked()){
			aa.markIcon.setVisibility(View.VISIBLE);
			aa.leafIcon.setImageResource(2130837529);
		}else{
			aa.markIcon.setVisibility(View.GONE);
			aa.leafIcon.setImageResource(2130837528);
		}
		// The touch target is the fragment when one was given, otherwise the context.
		ActionTouchListener action=null;
		if(fragment!=null){
			action=new ActionTouchListener(fragment);
		}else{
			action=new ActionTouchListener(context);
		}
		// The action name is whatever setAction stored last, and stays null if it was never
		// called.
		action.setAction(this.action, String.valueOf(numItem),String.valueOf(element.getLevel()),element.getId(),element.getName());
		int indentLevel = element.getLevel();
	
		android.view.ViewGroup.MarginLayoutParams params =
				(android.view.ViewGroup.MarginLayoutParams) aa.indentLayout.getLayoutParams();
		// Margin grows linearly with depth: indentStep 20 and baseMargin 10 put level 2 at 2*20+10
		// = 50.
		params.leftMargin = indentLevel * indentStep + baseMargin;
		// The row position is kept as text on the expand area's tag.
		aa.expandLayout.setTag(String.valueOf(numItem));
		aa.nameText.setText(element.getName());
		
		// Rows with children show the expand icon in one of two images by expanded state; leaves
		// hide it and show the leaf icon.
		if(element.hasChildren() && !element.isExpanded()){
			aa.expandIcon.setVisibility(View.VISIBLE);
			aa.leafIcon.setVisibility(View.GONE);
			aa.expandIcon.setImageResource(2130837691);
		}		
		else if(element.hasChildren() && element.isExpanded()){
			aa.expandIcon.setVisibility(View.VISIBLE);
			aa.leafIcon.setVisibility(View.GONE);
			aa.expandIcon.setImageResource(2130837690);
		}	
		else if(!element.hasChildren())
		{
			aa.expandIcon.setVisibility(View.GONE);
			aa.leafIcon.setVisibility(View.VISIBLE);
		}
		return convertView;
	}	

}
