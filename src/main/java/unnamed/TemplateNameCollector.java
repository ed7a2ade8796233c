/*
 * Visitor that appends each visited template and its name to two lists supplied by the caller,
 * keeping them in step so that index i in one matches index i in the other.
 */
package unnamed;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractVisitor;

import java.util.ArrayList;

final class TemplateNameCollector extends AbstractVisitor
{
  private ArrayList templates;
  private ArrayList templateNames;

  TemplateNameCollector(ArrayList al, ArrayList al2) {
    this.templates = al;
    this.templateNames = al2;
  }

  public final void visitTemplate(AbstractTemplate t) {
    this.templates.add(t);
    this.templateNames.add((String)t.getPropertyValue("name"));
  }
}
