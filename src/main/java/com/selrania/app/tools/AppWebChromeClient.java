/*
 * Adds no behaviour to WebChromeClient, so every callback keeps the framework default.
 */
package com.selrania.app.tools;

import android.webkit.WebChromeClient;

public class AppWebChromeClient extends WebChromeClient {
}
