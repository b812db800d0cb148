// Stand-in for the outside SDK's Application base class: MainApplication only uses onCreate.
package io.montech.sdk;

import android.app.Application;

public class VolleyController extends Application {
}
