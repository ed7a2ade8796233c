package unnamed;

/**
 * Tree node that shows a variable's value. Leaves carry a label such as " = 5", and parents
 * without a label show their children's values joined in braces.
 */
public final class ValueNode extends ExplorerNode {
	
	private String label = null;
	
	public ValueNode(String name) {
		super(name);
	}
	
	public ValueNode(String name, NodeKind type) {
		super(name, type);
	}
	
	public final void setValue(String newValue, boolean selected) {
		label = newValue;
		this.selected = selected; 
	}
	
	public final boolean isAnySelected() {
		return selected;
	}
	
	private String buildValueText() {
		if (label != null)
			return label;
		
		// Takes each child's text after its first space, so " = 5" becomes 5 and " = {1,2}"
		// becomes {1,2}. At most 128 children are shown, followed by ",..." if there are more, and
		// selected becomes true if any child is selected.
		StringBuilder builder = new StringBuilder(" = {");
		final int maxChildren = 128;
		int nChildren = Math.min(maxChildren, getChildCount());
		
		selected = false;
		for (int i = 0; i < nChildren; i++) {
			ValueNode child = (ValueNode)getChildAt(i);	
			selected |= child.isAnySelected();
			String valueText = child.buildValueText();
			if (valueText != null) {
				String sanitizedValue = valueText.trim();
				builder.append(sanitizedValue.substring(sanitizedValue.indexOf(' ') + 1).trim());
				if (i < nChildren - 1)
					builder.append(",");
			}
		}
		if (getChildCount() > nChildren)
			builder.append(",...");
		builder.append("}");
		return builder.toString();
	}
	
	public final String toString() {
		if (label != null)
			return name + label;
		
		if (getKind() == NodeKind.Variable)
			return name + buildValueText();
		
		return name;
	}
}
