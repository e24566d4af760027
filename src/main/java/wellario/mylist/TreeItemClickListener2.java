/*
 * Edits the shared items list in place, refreshes the adapter, then hands the click on to the
 * parent listener. The target therefore sees the element after its expanded flag has changed.
 */
package wellario.mylist;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A TreeItemClickListener that also opens and closes the clicked node: its children are put into
 * the shown list right after it, or its shown descendants are taken out again. Children already in
 * the list (a list that holds the whole tree) are left as they are, and only what this listener put
 * in is taken out.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class TreeItemClickListener2 extends TreeItemClickListener {
	// Nodes this listener expanded. Only these are collapsed by a click.
	Set<TreeElement> opened = new HashSet<TreeElement>();

	public TreeItemClickListener2(Object target, List items, TreeListAdapter adapter) {
		super(target, items, adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TreeElement e = (TreeElement) items.get(position);
		// opened.remove both checks for the mark and clears it. An expanded node that was not
		// opened here falls through to the expand branch.
		if (e.isExpanded() && opened.remove(e)) {
			// Removes the run of following rows deeper than e, which are its shown descendants.
			// For e at level 1, removal stops at the next row of level 1 or 0.
			while (position + 1 < items.size()
					&& ((TreeElement) items.get(position + 1)).getLevel() > e.getLevel()) {
				TreeElement d = (TreeElement) items.remove(position + 1);
				d.setExpanded(false);
				opened.remove(d);
			}
			e.setExpanded(false);
		} else if (e.hasChildren() && !items.contains(e.getChildren().get(0))) {
			items.addAll(position + 1, e.getChildren());
			e.setExpanded(true);
			opened.add(e);
		}
		adapter.notifyDataSetChanged();
		// position still points at e, since rows were only added or removed after it.
		super.onItemClick(parent, view, position, id);
	}
}
