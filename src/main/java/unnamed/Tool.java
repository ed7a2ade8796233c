package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * An editing tool of a view; it gets the mouse events in model coordinates. Subclasses override
 * either the mouse methods or the names they pass on to: getName to toolName, mouseMoved to
 * onMouseMoved, mousePressed to onMousePressed, mouseDragged to drag, mouseReleased to finish.
 */
public abstract class Tool {
    public String getName() {
        return toolName();
    }

    public String toolName() {
        return null;
    }

    /** Whether no edit is under way, so that another tool may take over. */
    public boolean isIdle() {
        return true;
    }

    public boolean isSelectable() {
        return true;
    }

    public void cancel() {
    }

    /** Called when the tool is installed. */
    public void resetEditor() {
    }

    public void clearHighlight() {
    }

    public void handleAction(ActionEvent event) {
    }

    public void mouseMoved(Point2D point) {
        onMouseMoved(point);
    }

    public void onMouseMoved(Point2D point) {
    }

    public void mousePressed(MouseEvent event, Point2D point) {
        onMousePressed(event, point);
    }

    public void onMousePressed(MouseEvent event, Point2D point) {
    }

    public void mouseDragged(MouseEvent event, Point2D point) {
        drag(event, point);
    }

    public void drag(MouseEvent event, Point2D point) {
    }

    public void mouseReleased(MouseEvent event, Point2D point) {
        finish(event, point);
    }

    public void finish(MouseEvent event, Point2D point) {
    }

    public void mouseClicked(MouseEvent event, Point2D point) {
    }
}
