package unnamed;

import com.talvitec.engine.Engine;
import com.talvitec.engine.EngineException;
import com.talvitec.model.core2.Document;

/**
 * Engine task that passes a document on to the owner for compilation
 */
final class DocumentRunnable extends EngineTask {

	private Document document;
	private AppContext owner;

	DocumentRunnable(AppContext owner, Document document) {
		this.owner = owner;
		this.document = document;
	}

	/**
	 * The engine argument is unused; compilation goes through the owner with the document captured
	 * at construction.
	 */
	@Override
	public final void run(Engine engine) throws EngineException {
		owner.compileSystem(document);
	}
}
