/*
 * JLabel for query formulas that uses the configured font family with ligatures on, shows its text
 * on one line and reports zero preferred width.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.JLabel;

final class FormulaLabel extends JLabel
{
  public FormulaLabel()
  {
    Font font = getFont();

    font = new Font(Main.mainOptions.font_family, Font.PLAIN, font.getSize());
    Map<TextAttribute, Object> attributes = (Map<TextAttribute, Object>) font.getAttributes();
    attributes.put(TextAttribute.LIGATURES, TextAttribute.LIGATURES_ON);
    font = font.deriveFont(attributes);

    setFont(font);
  }

  public final void setText(String text)
  {
    super.setText(text.replace('\n', ' '));
  }

  public final Dimension getPreferredSize()
  {
    final Dimension size = super.getPreferredSize(); // needed to be able to shrink properly..
    // Width 0 stops long text from widening the container, while fill and weight in the layout
    // still stretch the label to the free space.
    size.width = 0;
    return size;
  }
}
