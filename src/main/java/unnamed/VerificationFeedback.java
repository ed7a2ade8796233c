/*
 * Receives progress, trace and result callbacks from the engine while a query runs, and mirrors
 * them into the Verifier's dialog widgets and state by reading and writing its package-private
 * fields directly. setProgressAvail sets the first-progress flag so that the next setProgress
 * records baseline counters. Later setProgress calls compute per-interval CPU percentages and
 * memory splits against the previous sample. setLength and setCurrent drive a progress value that
 * a timer polls. The setTrace overloads stop that timer, then either ask the user whether to keep
 * a returned trace or fall back to setFeedback.
 */
package unnamed;

import com.talvitec.engine.QueryFeedback;
import com.talvitec.gui.Main;
import com.talvitec.model.core2.QueryResult;
import com.talvitec.model.system.concrete.ConcreteTrace;
import com.talvitec.model.system.symbolic.SymbolicTrace;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

final class VerificationFeedback implements QueryFeedback {
   private Verifier verifier;

   VerificationFeedback(Verifier verifier) {
      this.verifier = verifier;
   }

   @Override
   public final void setSystemInfo(long maxMemory, long engineCount, long engineGCCount) {
      // The memory bar gets three segments (used, free, GC) and the swap bar two, matching the
      // indices that setProgress updates.
      this.verifier.memload.setValues(new long[3]);
      this.verifier.memload.setTotal(engineCount);
      this.verifier.swapload.setValues(new long[2]);
      this.verifier.swapload.setTotal(engineGCCount);
   }

   @Override
   public final void setProgressAvail(boolean b) {
      // Setting firstProgress makes the next setProgress call take its counters as the new
      // baseline for the totals and the peaks.
      this.verifier.firstProgress = true;
      this.verifier.pwlistload.setVisible(b);
      this.verifier.cpuload.setVisible(b);
      this.verifier.cpulabel.setVisible(b);
      this.verifier.memload.setVisible(b);
      this.verifier.memlabel.setVisible(b);
      this.verifier.swapload.setVisible(b);
      this.verifier.swaplabel.setVisible(b);
      this.verifier.cancelif.setVisible(b);
      // pack resizes the dialog to fit the rows just shown or hidden.
      this.verifier.dialog.pack();
      this.verifier.dialog.validate();
   }

   @Override
   public final void setProgress(int pwlistd, long memd, long engineUsed, long gcLeft, long memLeft, long swapUsed, long swapLeft, long clockUsed, long clockLeft, long cpuUsed) {
      // On the first sample after setProgressAvail, the incoming counters become the start values
      // that logUsage and the CPU label subtract from, and both peaks restart at zero.
      if (this.verifier.firstProgress) {
         this.verifier.startCpuA = clockUsed;
         this.verifier.startCpuB = clockLeft;
         this.verifier.startElapsed = cpuUsed;
         this.verifier.firstProgress = false;
         this.verifier.peakMemory = 0L;
         this.verifier.peakSwap = 0L;
      }

      this.verifier.pwlistload.setText(MessageFormat.format(Verifier.pwlistLoadFormat, pwlistd));
      long max = this.verifier.memload.getMaximum();
      // Percentages need a positive elapsed delta, so a repeated or earlier timestamp skips the
      // CPU update and the division never hits zero. Example: clockUsed up 500 and cpuUsed up 1000
      // since the last sample gives 500 * 100 / 1000 = 50 on segment 0.
      if (cpuUsed > this.verifier.lastElapsed) {
         this.verifier.cpuload.updateValue(0, (clockUsed - this.verifier.lastCpuA) * 100L / (cpuUsed - this.verifier.lastElapsed));
         this.verifier.cpuload.updateValue(1, (clockLeft - this.verifier.lastCpuB) * 100L / (cpuUsed - this.verifier.lastElapsed));
         // The label shows totals since the baseline, each divided by 1000.
         this.verifier.cpulabel.setText(MessageFormat.format(Verifier.cpuLabelFormat, (clockUsed - this.verifier.startCpuA) / 1000L, (clockLeft - this.verifier.startCpuB) / 1000L, (cpuUsed - this.verifier.startElapsed) / 1000L));
      }

      // The last values are stored even when the CPU update was skipped, so the next delta is
      // measured from this sample.
      this.verifier.lastCpuA = clockUsed;
      this.verifier.lastCpuB = clockLeft;
      this.verifier.lastElapsed = cpuUsed;
      if (this.verifier.peakMemory < memd) {
         this.verifier.peakMemory = memd;
      }

      if (this.verifier.peakSwap < engineUsed) {
         this.verifier.peakSwap = engineUsed;
      }

      // Free memory is whatever part of the bar maximum the other three figures do not take: for
      // max 1000, engineUsed 300, gcLeft 100 and memLeft 200 it is 400. The label shifts each
      // value right by 10, which divides it by 1024.
      long memFree = max - engineUsed - gcLeft - memLeft;
      this.verifier.memload.updateValue(0, engineUsed);
      this.verifier.memload.updateValue(1, memFree);
      this.verifier.memload.updateValue(2, gcLeft);
      this.verifier.memlabel.setText(MessageFormat.format(Verifier.memLabelFormat, engineUsed >> 10, memFree >> 10, gcLeft >> 10));
      max = this.verifier.swapload.getMaximum();
      memFree = max - swapUsed - swapLeft;
      this.verifier.swapload.updateValue(0, swapUsed);
      this.verifier.swapload.updateValue(1, memFree);
      this.verifier.swaplabel.setText(MessageFormat.format(Verifier.swapLabelFormat, swapUsed >> 10, memFree >> 10));
      // With the checkbox ticked, a memd sample above the memory bar maximum cancels the engine
      // and logs the usage reached so far.
      if (this.verifier.cancelif.isSelected() && memd > this.verifier.memload.getMaximum()) {
         this.verifier.owner.engine.cancel();
         this.verifier.output.addStatus(Verifier.bundle.getString("v_killing") + "\n");
         this.verifier.logUsage();
      }

      if (this.verifier.dialog != null) {
         this.verifier.dialog.repaint();
      }

   }

   @Override
   public final void setLength(int value) {
      // Widget changes are queued to the event thread, while the counter reset and the timer start
      // happen at once on the calling thread. The timer then copies currentProperty into the bar
      // every second.
      EventQueue.invokeLater(() -> {
         this.verifier.progress.setMaximum(value);
         this.verifier.note.setText(Verifier.bundle.getString("v_loadingTrace"));
      });
      this.verifier.currentProperty = 0;
      this.verifier.progressTimer.start();
   }

   @Override
   public final void setTrace(char type, String message, SymbolicTrace containerValue, QueryResult containerResult) {
      // Stopping the timer first freezes the progress bar while the user is asked about the trace.
      this.verifier.progressTimer.stop();
      if (containerValue != null) {
         try {
            // invokeAndWait blocks the engine thread until the user answers, so this callback
            // returns only after the trace has been stored or declined. A result code of 'E' or
            // 'N' selects the warning text worded for an error.
            EventQueue.invokeAndWait(() -> {
               String messageWithSeperator = message != null && message.length() > 0 ? message + "\n" : "";
               this.verifier.owner.setEnabled(true);
               messageWithSeperator = messageWithSeperator + (containerResult.getResult() != 'E' && containerResult.getResult() != 'N' ? Verifier.bundle.getString("v_loadWarning") : Verifier.bundle.getString("v_loadWarningWithError"));
               // Only a YES answer puts the trace into the shared symbolic trace repository.
               if (JOptionPane.showConfirmDialog(this.verifier.owner, messageWithSeperator, Verifier.bundle.getString("v_loadWarningTitle"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                  this.verifier.symbolicTraces.put(containerValue);
               }

            });
         } catch (InterruptedException e) {
         } catch (InvocationTargetException e) {
         }

      } else {
         // With no trace, the message is handled as plain feedback.
         this.setFeedback(message);
      }
   }

   @Override
   public final void setTrace(char type, String message, ConcreteTrace containerValue, QueryResult containerResult) {
      this.verifier.progressTimer.stop();
      if (containerValue != null) {
         try {
            // Same flow as the symbolic overload, but an accepted trace goes to the concrete trace
            // repository.
            EventQueue.invokeAndWait(() -> {
               String messageWithSeperator = message != null && message.length() > 0 ? message + "\n" : "";
               this.verifier.owner.setEnabled(true);
               messageWithSeperator = messageWithSeperator + (containerResult.getResult() != 'E' && containerResult.getResult() != 'N' ? Verifier.bundle.getString("v_loadWarning") : Verifier.bundle.getString("v_loadWarningWithError"));
               if (JOptionPane.showConfirmDialog(this.verifier.owner, messageWithSeperator, Verifier.bundle.getString("v_loadWarningTitle"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                  this.verifier.concreteTraces.put(containerValue);
               }

            });
         } catch (InterruptedException e) {
         } catch (InvocationTargetException e) {
         }

      } else {
         this.setFeedback(message);
      }
   }

   @Override
   public final void setFeedback(String message) {
      // A null or empty message shows no dialog, but the two signal repositories still each
      // receive a null entry on the event thread.
      if (message != null && message.length() > 0) {
         SwingUtilities.invokeLater(() -> {
            Main.queryResultDialog.show(message);
         });
      }

      EventQueue.invokeLater(() -> {
         this.verifier.firstSignal.put(null);
         this.verifier.secondSignal.put(null);
      });
   }

   @Override
   public final void setCurrent(int value) {
      // Only the field is set here; the progress timer started in setLength pushes the value to
      // the bar.
      this.verifier.currentProperty = value;
   }

   @Override
   public final void appendText(String line) {
      this.verifier.output.addStatus(line);
   }

   @Override
   public final void setResultText(String msg) {
      // Writes into the result of the query now running, which Verifier.run sets before each
      // engine.query call.
      this.verifier.currentQuery.getResult().setMessage(msg);
   }
}
