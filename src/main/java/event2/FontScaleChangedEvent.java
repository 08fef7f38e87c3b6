package event2;

// This class represents an event that is triggered when the font scale of the app changes.
public final class FontScaleChangedEvent {
    private final float fontScale;

    // Constructor to initialize the fontScale property.
    public FontScaleChangedEvent(float fontScale) {
        this.fontScale = fontScale;
    }

    // Getter for the fontScale property.
    public final float getFontScale() {
        return this.fontScale;
    }

    // Override equals method to compare two FontScaleChangedEvent objects.
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FontScaleChangedEvent)) {
            return false;
        }
        FontScaleChangedEvent event = (FontScaleChangedEvent) other;
        // Float.compare rather than == so that NaN equals itself and 0.0f differs from -0.0f,
        // matching hashCode below.
        return Float.compare(this.fontScale, event.fontScale) == 0;
    }

    // Override hashCode method to generate a hash code for this object.
    public int hashCode() {
        // Equal events hash alike since both use the float's bit pattern.
        return Float.hashCode(this.fontScale);
    }

    // Override toString method to generate a string representation of this object.
    public String toString() {
        return "FontScaleChangedEvent(fontScale=" + this.fontScale + ")";
    }
}
