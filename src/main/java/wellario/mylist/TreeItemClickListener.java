/*
 * Maps a clicked position back to its TreeElement in the same list the adapter shows, and forwards
 * it to the target through UiTask.
 */
package wellario.mylist;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import wellario.mytask.UiTask;

/**
 * On a click on a tree row, calls callback(element, level, id, name) on target, the last three as
 * text.
 */
@SuppressWarnings("rawtypes")
public class TreeItemClickListener implements AdapterView.OnItemClickListener {
	Object target;
	List items;
	TreeListAdapter adapter;
	/**
	 * Null until setAction is called, and then no method name matches, so clicks call nothing.
	 */
	String callback;

	public TreeItemClickListener(Object target, List items, TreeListAdapter adapter) {
		this.target = target;
		this.items = items;
		this.adapter = adapter;
	}

	public void setAction(String callback) {
		this.callback = callback;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TreeElement e = (TreeElement) items.get(position);
		// The target method must take four parameters, the element and three Strings. A root named
		// "A" with id "1" gives (e, "0", "1", "A").
		new UiTask(target, callback, e, String.valueOf(e.getLevel()), e.getId(), e.getName()).run();
	}
}
