package com.ralvivel.WriteABC_Iw;

import android.app.Activity;

/**
 * Base class of the app's activities. Alef uses only what Activity itself offers.
 */
public class GraphicsActivity extends Activity {
}
