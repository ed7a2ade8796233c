package unnamed;

import com.talvitec.model.Translator;

import java.util.HashMap;
import java.util.Map;

/**
 * Sequence-chart panel that sets up one handler per element type and builds its canvas from them.
 */
public final class MscEditor extends ProcessDisplayPanel
{
  private MessageHandler messageHandler = new MessageHandler(LscElementType.MESSAGELABEL);
  private ConditionHandler conditionHandler;
  private UpdateHandler updateHandler = new UpdateHandler();
  private CutHandler cutHandler;

  public MscEditor(AbstractTracePanel tracePanel,
                   String pid,
                   Translator translator)
  {
    super(tracePanel, pid, translator);
    // Every handler must exist before the map is built. The canvas receives the map once, when it
    // is constructed.
    conditionHandler = new ConditionHandler();
    cutHandler = new CutHandler();
    Map<LscElementType, AbstractHandler> handlers = new HashMap<>();
    handlers.put(LscElementType.INSTANCE, new InstanceHandler());
    handlers.put(LscElementType.MESSAGE, messageHandler);
    // The label handler depends on displayOptions from the superclass, so it is created after
    // super().
    handlers.put(LscElementType.MESSAGELABEL,
                 new MessageLabelHandler(displayOptions));
    handlers.put(LscElementType.UPDATE, updateHandler);
    handlers.put(LscElementType.CONDITION, conditionHandler);
    handlers.put(LscElementType.PRECHART, new PrechartHandler());
    handlers.put(LscElementType.CUT, cutHandler);
    canvas = new MscCanvas(handlers, displayOptions);
    buildLayout();
  }
}
