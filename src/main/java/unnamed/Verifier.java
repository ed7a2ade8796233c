/*
 * Runs a list of queries against a compiled system on the engine, showing a progress dialog with
 * CPU, memory and swap bars and reporting each outcome in the query panel. The constructor builds
 * the dialog from an XML description and wires up its cancel-or-kill button and its close
 * handling. run then loops over the queries, setting currentQuery and calling engine.query with a
 * VerificationFeedback that updates this object's fields from engine callbacks. Per-query status
 * text is posted to the event thread, and the dialog is closed however run ends.
 */
package unnamed;

import com.talvitec.engine.CannotEvaluateException;
import com.talvitec.engine.Engine;
import com.talvitec.engine.EngineException;
import com.talvitec.engine.QueryFeedback;
import com.talvitec.engine.protocol.LicenseMissingException;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.EngineSettings;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryResult;
import com.talvitec.model.core2.QueryValue;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.plugin.Repository;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.Timer;

@ComponentNames(
   names = {"note", "progress", "pwlistload", "cpulabel", "cpuload", "memlabel", "memload", "swaplabel", "swapload", "cancelif", "cancelorkillBtn"}
)
public class Verifier extends EngineTask {
   // Repositories taken from the project document: the feedback adds accepted traces to the first
   // two and null entries to the two signals.
   final Repository symbolicTraces;
   final Repository concreteTraces;
   final Repository firstSignal;
   final Repository secondSignal;
   final QueryPanel output;
   // A raw list whose elements are cast to Query; both the engine thread and the event thread read
   // it.
   private final ArrayList queries;
   private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
   // Exceptions from this run's query results, cleared at the start of run.
   public final ArrayList exceptions = new ArrayList();
   JDialog dialog;
   final AppContext owner;
   JLabel note;
   JProgressBar progress;
   JLabel pwlistload;
   static final ResourceBundle bundle = ResourceBundle.getBundle("locale.Verifier");
   static final String pwlistLoadFormat = bundle.getString("vd_pwlistLoad");
   static final String cpuLabelFormat = bundle.getString("vd_cpuLabel");
   static final String memLabelFormat = bundle.getString("vd_memLabel");
   static final String swapLabelFormat = bundle.getString("vd_swapLabel");
   JLabel cpulabel;
   JLabel memlabel;
   JLabel swaplabel;
   MultiProgressBar cpuload;
   MultiProgressBar memload;
   MultiProgressBar swapload;
   JCheckBox cancelif;
   // True until the first setProgress after setProgressAvail; that sample sets the start counters.
   boolean firstProgress = true;
   // Start values are the baseline for totals and for logUsage, and last values hold the previous
   // sample for per-interval CPU percentages.
   long startCpuA;
   long startCpuB;
   long lastCpuA;
   long lastCpuB;
   long startElapsed;
   long lastElapsed;
   // The largest memd and engineUsed samples seen since the baseline, printed by logUsage.
   long peakMemory;
   long peakSwap;
   final Timer progressTimer;
   // The feedback writes this from the engine thread, and progressTimer reads it on the event
   // thread.
   int currentProperty;
   private final Document document;
   private final QueryFeedback feedback = new VerificationFeedback(this);
   // The query that engine.query is working on, read by the feedback's setResultText.
   Query currentQuery;
   // Set by the first cancel press, so the button's next press takes the kill path.
   private boolean killing;
   private JButton cancelorkillBtn;

   public Verifier(AppContext owner, ArrayList queries, Document document) {
      assert owner != null;
      this.owner = owner;
      ProjectDocument projectDocument = owner.projectDocument;
      this.symbolicTraces = projectDocument.getSymbolicTraces();
      this.concreteTraces = projectDocument.getConcreteTraces();
      this.firstSignal = projectDocument.getFirstSignal();
      this.secondSignal = projectDocument.getSecondSignal();
      this.output = owner.queryPanel;
      this.queries = queries;
      this.document = document;
      // The component fields named in @ComponentNames are never assigned in this class, yet they
      // are used right after load, so the loader fills them in from the XML.
      ComponentLoader loader = new ComponentLoader(this);
      this.dialog = (JDialog)loader.load("xml/VerificationDialog.xml");
      // Closing the window does nothing by itself; the listener added next routes it through
      // onCancelOrKill, so closing cancels, or offers to kill, just as the button does.
      this.dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
      this.dialog.addWindowListener(new VerifierWindowListener(this));
      this.cancelorkillBtn.addActionListener(this::onCancelOrKill);
      this.pwlistload.setText(MessageFormat.format(pwlistLoadFormat, 0));
      this.cpulabel.setText(MessageFormat.format(cpuLabelFormat, 0, 0, 0));
      this.memlabel.setText(MessageFormat.format(memLabelFormat, 0, 0, 0));
      this.swaplabel.setText(MessageFormat.format(swapLabelFormat, 0, 0));
      this.cpuload.setValues(new long[2]);
      // CPU values are percentages, so the bar tops out at 100; the second CPU segment is drawn in
      // dark red.
      this.cpuload.setMaximum(100);
      this.cpuload.colors[1] = Color.red.darker();
      // Fires every 1000 ms on the event thread and copies currentProperty into the progress bar;
      // setLength starts it, and setTrace and run stop it.
      this.progressTimer = new Timer(1000, (e) -> {
         this.progress.setValue(this.currentProperty);
      });
   }

   // The first press cancels the engine; a further press offers to kill it.
   void onCancelOrKill(ActionEvent e) {
      if (!this.killing) {
         this.owner.engine.cancel();
         this.cancelorkillBtn.setText(bundle.getString("v_killEngine"));
         this.cancelorkillBtn.setToolTipText(bundle.getString("v_killEngine_tt"));
         this.killing = true;
      } else {
         // Declining leaves the engine running and makes the dialog visible again.
         int choice = JOptionPane.showConfirmDialog(null, bundle.getString("v_killEngine_message"), bundle.getString("v_killEngine_message_title"), JOptionPane.YES_NO_OPTION);
         if (choice == JOptionPane.YES_OPTION) {
            // Usage is logged before the kill, using the counters from the last progress sample.
            this.output.addStatus(bundle.getString("v_killing") + "\n");
            this.logUsage();
            this.owner.engine.kill();
            this.closeDialog();
         } else {
            this.dialog.setVisible(true);
         }
      }

   }

   @Override
   public void run(Engine engine) throws EngineException, IOException {
      try {
         TalvitecSystem system;
         // A given document is compiled first; otherwise the system the owner already holds is
         // used. A null system ends the run, though the finally block still stops the timer and
         // closes the dialog.
         if (this.document != null) {
            system = this.owner.compileSystem(this.document);
         } else {
            system = (TalvitecSystem)this.owner.systemHolder.get();
         }

         if (system == null) {
            return;
         }

         this.exceptions.clear();

         for(int i = 0; i < this.queries.size(); ++i) {
            // index is a copy of i, so the queued lambda sees this iteration's value. The lambda
            // resets the query's result and updates the note and the bar, making the bar
            // indeterminate when there is only one query.
            int index = i;
            Query query = (Query)this.queries.get(i);
            EventQueue.invokeLater(() -> {
               Query q = (Query)this.queries.get(index);
               this.output.addStatus(q.getShortFormula());
               q.setResult(new QueryResult());
               this.note.setText(MessageFormat.format(bundle.getString("vd_propertyNo"), index + 1, this.queries.size()));
               this.progress.setMaximum(this.queries.size());
               this.progress.setValue(index);
               this.progress.setIndeterminate(this.queries.size() == 1);
            });
            // currentQuery must be set before engine.query, which blocks and calls the feedback,
            // so that setResultText writes to this query.
            this.currentQuery = query;
            // Settings are derived per query from the engine's current options and are also stored
            // on the result.
            EngineSettings settings = query.deriveSettings(engine.getOptions());
            engine.setOptionSettings(settings);
            QueryResult result = engine.query(system, query, this.feedback);
            result.setTimestamp(dateFormat.format(new Date()));
            result.setSettings(settings);
            if (result.getException() != null) {
               this.exceptions.add(result.getException());
            }

            EventQueue.invokeLater(() -> {
               // Message keys are indexed by status ordinal, so their order must follow
               // QueryValue.Status, which the assertion checks has five values.
               String[] MSGS = new String[]{"v_propertySatisfied", "v_propertyMaybeSatisfied", "v_propertyMaybeNotSatisfied", "v_propertyNotSatisfied", "v_errorMessage"};
               assert 5 == QueryValue.Status.values().length;
               this.logUsage();
               QueryValue.Status status;
               // Any status other than Unchecked maps straight to its message; Unchecked reports
               // the exception's detail instead, if there is an exception.
               if ((status = result.getStatus()) != QueryValue.Status.Unchecked) {
                  this.output.addStatus(bundle.getString(MSGS[status.ordinal()]));
               } else {
                  assert result.getStatus() == QueryValue.Status.Unchecked;

                  CannotEvaluateException ce;
                  if ((ce = result.getException()) != null) {
                     String msg = bundle.getString("v_errorMessage") + ce.getMessage() + "\n";
                     this.output.addStatus(msg);
                     if (!ce.errorPath.isEmpty()) {
                        // A span prints as start->end and a single point as one number: startLine
                        // 3, endLine 5, startColumn 7, endColumn 7 gives 3->5:7.
                        String line = ce.endLine > ce.startLine ? ce.startLine + "->" + ce.endLine : String.valueOf(ce.startLine);
                        String column = ce.endColumn > ce.startColumn ? ce.startColumn + "->" + ce.endColumn : String.valueOf(ce.startColumn);
                        msg = bundle.getString("v_errorLocation") + ce.errorPath + ":" + line + ":" + column;
                        this.output.addStatus(msg);
                     }

                     if (!ce.errorContext.isEmpty()) {
                        msg = bundle.getString("v_errorContext") + ce.errorContext;
                        this.output.addStatus(msg);
                     }
                  }
               }

               // The final result replaces the empty one set when the query started.
               query.setResult(result);
            });
         }
      } catch (LicenseMissingException e) {
         // A missing license shows a notice and ends the run, and the remaining queries are not
         // tried.
         this.owner.showLicenseMissing();
         return;
      } finally {
         this.progressTimer.stop();
         // Closing is queued to the event thread on every exit, whether normal, early or by
         // exception.
         EventQueue.invokeLater(this::closeDialog);
      }

   }

   public void closeDialog() {
      try {
         // The 100 ms pause runs on the calling thread before the dialog is hidden; an
         // interruption surfaces as a RuntimeException.
         Thread.sleep(100L);
      } catch (Exception e) {
         throw new RuntimeException(e);
      }

      if (this.dialog != null) {
         this.dialog.setVisible(false);
      }

   }

   final void logUsage() {
      // Each time is the difference between the last progress sample and the baseline, divided by
      // 1000: lastElapsed 12500 with startElapsed 2500 gives 10.0. For a new Verifier with no
      // sample yet, every figure is 0.
      double cpuA = (double)(this.lastCpuA - this.startCpuA) / 1000.0D;
      double cpuB = (double)(this.lastCpuB - this.startCpuB) / 1000.0D;
      double elapsed = (double)(this.lastElapsed - this.startElapsed) / 1000.0D;
      this.output.addStatus(MessageFormat.format(bundle.getString("vd_timeused"), cpuA, cpuB, elapsed));
      // Peak swap comes before peak memory in the format arguments.
      this.output.addStatus(MessageFormat.format(bundle.getString("vd_memused"), this.peakSwap, this.peakMemory));
   }
}
