package unnamed;

/** Base of the verifier tab, whose fonts zoom. */
public abstract class TabPanel extends EditorTab {

    /** Zooming in, out and to a scale is offered while on; zooming to fit never. */
    final void setAutoFit(boolean on) {
        setCanZoom(on);
    }

    @Override
    public void onShow() {
        onShown();
    }

    public abstract void onShown();

    public abstract int getPreferredWidth();
}
