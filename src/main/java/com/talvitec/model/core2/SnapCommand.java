package com.talvitec.model.core2;

import java.util.ArrayList;
import java.util.List;

/** Moves every node of a template (locations, branch points, nails) to the nearest grid point. */
public class SnapCommand extends Command {
    private final AbstractTemplate template;
    private final double grid;
    private CompoundCommand moves;

    public SnapCommand(AbstractTemplate template, double grid) {
        this.template = template;
        this.grid = grid;
    }

    @Override
    protected void execute() {
        // Built on each execute from the positions at that time.
        moves = new CompoundCommand(moves(template, new ArrayList<>()).toArray(new Command[0]));
        moves.execute();
    }

    @Override
    protected void undo() {
        moves.undo();
    }

    private List<Command> moves(Node parent, List<Command> commands) {
        for (Node n = parent.getFirst(); n != null; n = n.getNext()) {
            for (String c : new String[] {"x", "y"}) {
                Object v = n.getPropertyValue(c);
                // Rounds to the nearest multiple of grid, halves up. With grid 10: 23 gives 20, 25
                // gives 30, -25 gives -20.
                int snapped = v instanceof Number ? (int) (Math.round(((Number) v).doubleValue() / grid) * grid) : 0;
                // Nodes without a numeric position, and those already on the grid, get no command.
                if (v instanceof Number && snapped != ((Number) v).intValue()) commands.add(new SetPropertyCommand(n, c, snapped));
            }
            // Goes into children too, so nails of edges are moved.
            moves(n, commands);
        }
        return commands;
    }

    @Override
    public Element getModifiedElement() {
        return template;
    }
}
