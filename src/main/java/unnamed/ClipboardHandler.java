/*
 * Contract for an object that cuts, pastes and deletes selected items and answers Swing
 * transfer-handler import and export requests.
 */
package unnamed;

import java.awt.datatransfer.Transferable;

import javax.swing.TransferHandler;

public interface ClipboardHandler
{
  void cutSelection();

  void pasteSelection();

  Transferable createTransferable();

  void deleteItems(int deltaCount);

  boolean canImport(TransferHandler.TransferSupport support);

  boolean importData(TransferHandler.TransferSupport support);
}
