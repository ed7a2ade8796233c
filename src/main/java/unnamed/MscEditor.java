/*
 * Process display panel for charts: the constructor maps each chart element type to the renderer
 * that draws it, hands the map to a new canvas, and then lays out the panel.
 */
package unnamed;

import com.talvitec.model.Translator;

import java.util.HashMap;
import java.util.Map;

public final class MscEditor extends ProcessDisplayPanel
{
  private MessageRenderer messageHandler = new MessageRenderer(LscElementType.MESSAGELABEL);
  private ConditionRenderer conditionHandler;
  private UpdateRenderer updateHandler = new UpdateRenderer();
  private CutRenderer cutHandler;

  public MscEditor(AbstractTracePanel tracePanel,
                   String pid,
                   Translator translator)
  {
    super(tracePanel, pid, translator);
    conditionHandler = new ConditionRenderer();
    cutHandler = new CutRenderer();
    // The message, condition, update and cut renderers are also kept in fields; the message-label
    // renderer is built with the display options.
    Map<LscElementType, ElementRenderer> handlers = new HashMap<>();
    handlers.put(LscElementType.INSTANCE, new InstanceLineRenderer());
    handlers.put(LscElementType.MESSAGE, messageHandler);
    handlers.put(LscElementType.MESSAGELABEL,
                 new MessageLabelRenderer(displayOptions));
    handlers.put(LscElementType.UPDATE, updateHandler);
    handlers.put(LscElementType.CONDITION, conditionHandler);
    handlers.put(LscElementType.PRECHART, new PrechartRenderer());
    handlers.put(LscElementType.CUT, cutHandler);
    // The canvas gets the same display options as the label renderer and is assigned before
    // buildLayout runs.
    canvas = new MscCanvas(handlers, displayOptions);
    buildLayout();
  }
}
