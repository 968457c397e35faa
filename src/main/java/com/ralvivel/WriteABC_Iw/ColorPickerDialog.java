package com.ralvivel.WriteABC_Iw;

/**
 * Holds the listener that an ink colour choice is handed to. Alef implements it; the colour
 * buttons of its layout make the choice, so no picker window is opened.
 */
public class ColorPickerDialog {

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }
}
