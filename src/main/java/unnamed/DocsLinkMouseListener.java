/*
 * Mouse listener that opens a fixed documentation page in the browser on every click.
 */
package unnamed;

import com.talvitec.gui.Main;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DocsLinkMouseListener extends MouseAdapter
{
  public final void mouseClicked(MouseEvent e) {
    Main.openBrowser("https://docs.modelchecker.example/preview-build/");
  }
}
