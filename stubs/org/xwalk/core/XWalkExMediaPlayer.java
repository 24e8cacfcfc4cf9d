// Stand-in for Crosswalk's hook for an outside media player, which XWalkView.setExMediaPlayer takes.
package org.xwalk.core;

public abstract class XWalkExMediaPlayer {
}
