// Stand-in for the store framework's Application base class (not rebuilt): a plain Application.
package com.soomla;

import android.app.Application;

public class SoomlaApp extends Application {
}
