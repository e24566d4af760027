/*
 * Nodes link both ways: addChild sets the child's parent, and getLevel walks those links up.
 */
package wellario.mylist;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of an area or category tree. The level is the depth below the top (0). Selected,
 * checked and marked are one state: the one the tree rows show.
 */
public class TreeElement {
	private String id;
	private String name;
	private TreeElement parent;
	private List<TreeElement> children = new ArrayList<TreeElement>();
	private boolean expanded;
	private boolean marked;

	public TreeElement(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public void addChild(TreeElement child) {
		// Sets the back link. A child added to a second parent is listed by both, but only the
		// last one is its parent.
		child.parent = this;
		children.add(child);
	}

	public String getId() {return id;}
	public String getName() {return name;}
	public TreeElement getParent() {return parent;}
	/**
	 * Returns the live list, so changes made by callers change the tree.
	 */
	public List<TreeElement> getChildren() {return children;}
	public boolean hasChildren() {return !children.isEmpty();}

	public int getLevel() {
		// Recomputed on every call by walking up the parents, so it costs the node's depth. A
		// grandchild of a root returns 2.
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	public boolean isExpanded() {return expanded;}
	public void setExpanded(boolean expanded) {this.expanded = expanded;}

	/**
	 * All four accessors share one field, so setSelected(true) makes isChecked() return true.
	 */
	public void setSelected(boolean selected) {marked = selected;}
	public void setChecked(boolean checked) {marked = checked;}
	public boolean isChecked() {return marked;}
	public boolean isMarked() {return marked;}
}
