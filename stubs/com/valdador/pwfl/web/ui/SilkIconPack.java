// Stand-in for the host platform's API (com.valdador.pwfl): only what the plug-in calls.
package com.valdador.pwfl.web.ui;

public enum SilkIconPack {
	APPLICATION, USER
}
