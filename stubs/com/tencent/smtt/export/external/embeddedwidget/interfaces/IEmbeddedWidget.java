// Stand-in for the X5 web core's embedded (same-layer) widget handle (outside code, not rebuilt).
// The web core hands one to each widget client it creates; the app calls nothing on it.
package com.tencent.smtt.export.external.embeddedwidget.interfaces;

public interface IEmbeddedWidget {
}
