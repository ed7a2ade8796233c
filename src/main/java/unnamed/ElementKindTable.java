package unnamed;

public final class ElementKindTable extends ElementModel {
  public ElementKindTable() {
	  // The array is in ordinal order, so the shifted value indexes it directly.
	  kindValues = LscElementType.copyValues();
  }

  // the kind ordinal is stored in the upper 16 bits
  @Override
  public final Enum getKindOf(int index) {
    return (LscElementType)kindValues[packedKinds[index] >> 16];
  }
}
