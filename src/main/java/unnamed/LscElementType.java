package unnamed;

/**
 * These are the element kinds, whose ordinals index the view's visibility flags; copyValues
 * returns a new array each call.
 */
public enum LscElementType {
  INSTANCE, MESSAGE, MESSAGELABEL, UPDATE, CONDITION, PRECHART, LSC_LOCATION, CUT;

  public static LscElementType[] copyValues() {
    return values().clone();
  }
}
