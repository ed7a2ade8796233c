/*
 * Visitor that appends an element's path to a caller's buffer. Every visit for a node-like element
 * first calls visitElement, which makes the parent accept this visitor, so ancestor segments are
 * written before the element's own. The climb stops at the template, which writes its name as the
 * root segment and does not visit its own parent. Documents, queries, query lists, nails and
 * settings add nothing, and the result, expectation, resource-list and query-value visits throw.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EngineSettings;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryExpected;
import com.talvitec.model.core2.QueryList;
import com.talvitec.model.core2.QueryResult;
import com.talvitec.model.core2.QueryValue;
import com.talvitec.model.core2.Visitor;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.Cut;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.Prechart;
import com.talvitec.model.core2.lsc.Update;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Builds the path of an element: the template name followed by the
 * '/'-separated names of the element's ancestors and of the element itself.
 * 
 */
public final class PathBuilder implements Visitor {
	
	/**
	 * The buffer is owned by the caller and only appended to; it is never cleared.
	 */
	private StringBuffer buffer;
	
	/**
	 * 
	 * Create a path builder that append element location to a
	 * <code>StringBuffer</code>.
	 * 
	 */
	public PathBuilder(StringBuffer buffer) {
		this.buffer = buffer;
	}
	
	
	@Override
	public final void visitElement(Element Element) {
		// This is a recursion upward: for an instance line "A" directly under template "P", the
		// template first appends "P", and then "/A" follows, giving "P/A".
		Element parent = Element.getParent();

		if (parent != null) {
			parent.acceptSafe(this);
		}
	}


	@Override
	public final void visitNode(Node Element) {
		visitElement(Element);
	}


	@Override
	public final void visitProperty(Property Element) {
		visitElement(Element);

		String name = Element.getName();		
		// The names message, update and condition all become "label"; for example a "message"
		// property of a message from A to B directly under template P gives
		// "P/message(A->B)/label".
		if (name.equals("message") || name.equals("update")
			|| name.equals("condition")) {
                          buffer.append('/').append("label");
		} else {
			buffer.append('/').append(name);
		}
	}


	@Override
	public final void visitDocument(Document Element) {
	}


	@Override
	public final void visitTemplate(AbstractTemplate Element) {
		// The template name is the root of every path, and no separator is written before it.
		buffer.append((String) Element.getPropertyValue("name"));
	}


	@Override
	public final void visitLocation(Location Element) {
		visitNode(Element);
		buffer.append('/').append(Element.getName());
	}
        
        @Override
        public final void visitBranchPoint(BranchPoint Element) {
		visitNode(Element);
		buffer.append('/').append(Element.getName());
	}


	@Override
	public final void visitQuery(Query Element) {
	}


	@Override
	public final void visitQueries(QueryList Element) {
	}


	@Override
	public final void visitEdge(Edge Element) {
		visitNode(Element);
		buffer.append('/').append(Element.getName());
	}


	@Override
	public final void visitNail(Nail Element) {
	}


	@Override
	public final void visitInstanceLine(InstanceLine Element) {
		visitNode(Element);
		buffer.append('/').append((String) Element.getPropertyValue("name"));
	}


	@Override
	public final void visitMessage(Message Element) {
		visitNode(Element);
		// A message is named by the names of its source and target instance lines, for example
		// "/message(A->B)".
		buffer.append("/message(")
                          .append((String) Element.getSource().getPropertyValue("name"))
                          .append("->")
                          .append((String) Element.getTarget().getPropertyValue("name"))
                          .append(')');
	}


	@Override
	public final void visitUpdate(Update Element) {
		visitNode(Element);
		// An update is named by its anchor instance line, for example "/update(A)".
		buffer.append("/update(")
                          .append((String) Element.getAnchor().getPropertyValue("name"))
                          .append(')');
	}


	@Override
	public final void visitCondition(Condition Element) {
		visitNode(Element);
		buffer.append("/condition(");

		final ArrayList anchors  = Element.getAnchors();
		final int       size = anchors.size();
		// The anchors must be instance lines, and there must be at least one; the first name is
		// written without a separator and the rest follow after commas, so anchors A, B and C give
		// "/condition(A,B,C)".
		buffer.append((String) ((InstanceLine) anchors.get(0)).getPropertyValue("name"));

		for (int i = 1; i < size; i++) {
			buffer.append(",")
                                  .append((String) ((InstanceLine) anchors.get(i)).getPropertyValue("name"));
		}

		buffer.append(')');
	}


	@Override
	public final void visitPrechart(Prechart Element) {
		visitNode(Element);
		buffer.append('/').append("prechart");
	}


	@Override
	public final void visitCut(Cut Element) {
		visitNode(Element);
		buffer.append('/').append("cut");
	}


	
        @Override
	public final void visitSettings(EngineSettings Element) {
	}



         @Override
	public final void visitResults(QueryResult qr) {
		// These visits throw UnsupportedOperationException, so a path cannot be built through
		// these element kinds.
		throw new UnsupportedOperationException("Not supported yet.");
	}

         @Override
	public final void visitExpect(QueryExpected qe) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

         @Override
	public final void visitResourceList(List lsc) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

        
         @Override
	public final void visitQueryValue(QueryValue qv) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
        
}
