/*
 * Renders a flat list of TreeElement objects as outline rows, inflating a new row on every getView
 * call. Nesting shows only as indentation, with each row's left margin growing with the element's
 * level. Parents get an expand icon in collapsed or expanded form, and childless elements get a
 * leaf icon. Marked elements also show a mark icon and use the marked leaf drawable. The adapter
 * reads items in the order given and neither reorders nor filters them.
 */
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
import wellario.sample.R;

public class TreeListAdapter extends BaseAdapter {

	Context context;
	Fragment fragment;
	private LayoutInflater inflater;
	private List items;
	private int indentStep;
	private int baseMargin;
	/**
	 * Name of the action handed to each row's touch listener; stays null until setAction is
	 * called.
	 */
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
		// Returns the position itself rather than the element; getView reads elements straight
		// from items.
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

		View convertView = inflater.inflate(R.layout.outline, null);
		ViewHolder holder=new ViewHolder();	
		holder.nameText = (TextView) convertView.findViewById(R.id.outline_name_text);
		holder.expandIcon = (ImageView) convertView.findViewById(R.id.outline_expand_icon);
		holder.leafIcon = (ImageView) convertView.findViewById(R.id.outline_leaf_icon);	    
		holder.indentLayout = (RelativeLayout) convertView.findViewById(R.id.outline_indent_layout);
		holder.expandLayout = (LinearLayout) convertView.findViewById(R.id.outline_expand_layout);
		holder.markIcon=(ImageView)convertView.findViewById(R.id.outline_mark_icon);
		
		
		convertView.setTag(holder);


		// Items must be TreeElement instances, or this cast throws ClassCastException.
		TreeElement element = (TreeElement) items.get(numItem);
		
		if(element.isMarked()){
			holder.markIcon.setVisibility(View.VISIBLE);
			holder.leafIcon.setImageResource(R.drawable.tree_leaf_icon_marked);
		}else{
			holder.markIcon.setVisibility(View.GONE);
			holder.leafIcon.setImageResource(R.drawable.tree_leaf_icon);
		}
		ActionTouchListener action=null;
		if(fragment!=null){
			action=new ActionTouchListener(fragment);
		}else{
			action=new ActionTouchListener(context);
		}
		action.setAction(this.action, String.valueOf(numItem),String.valueOf(element.getLevel()),element.getId(),element.getName());
		int indentLevel = element.getLevel();
	
		android.view.ViewGroup.MarginLayoutParams params =
				(android.view.ViewGroup.MarginLayoutParams) holder.indentLayout.getLayoutParams();
		// For example, level 2 with indentStep 20 and baseMargin 10 gives a 50 pixel margin; level
		// 0 gets just baseMargin.
		params.leftMargin = indentLevel * indentStep + baseMargin;
		// Tags the expand area with the row position as a string, which code holding only that
		// view can read back.
		holder.expandLayout.setTag(String.valueOf(numItem));
		holder.nameText.setText(element.getName());
		
		// Parents show the expand icon and hide the leaf icon, and childless elements do the
		// reverse, so the marked leaf drawable chosen above is visible only on leaves.
		if(element.hasChildren() && !element.isExpanded()){
			holder.expandIcon.setVisibility(View.VISIBLE);
			holder.leafIcon.setVisibility(View.GONE);
			holder.expandIcon.setImageResource(R.drawable.tree_collapsed_icon);
		}		
		else if(element.hasChildren() && element.isExpanded()){
			holder.expandIcon.setVisibility(View.VISIBLE);
			holder.leafIcon.setVisibility(View.GONE);
			holder.expandIcon.setImageResource(R.drawable.tree_expanded_icon);
		}	
		else if(!element.hasChildren())
		{
			holder.expandIcon.setVisibility(View.GONE);
			holder.leafIcon.setVisibility(View.VISIBLE);
		}
		return convertView;
	}	

}
