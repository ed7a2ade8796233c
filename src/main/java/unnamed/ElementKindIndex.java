package unnamed;

/**
 * Element model whose kinds are the label kinds.
 */
public final class ElementKindIndex extends ElementModel {
    public ElementKindIndex() {
        kinds = LabelKind.copyValues();
    }

    @Override
    public final Enum kindOfIndex(int i) {
        // The kind ordinal sits in bits 16 and up of packed: a packed value of 0x30005 gives kind
        // 3.
        return (LabelKind) kinds[packed[i] >> 16];
    }
}
